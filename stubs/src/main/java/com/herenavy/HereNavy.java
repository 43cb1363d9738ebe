// Stand-in for the HereNavy plug-in, written for SollaRel's runner and tests; not the real HereNavy.
package com.herenavy;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.plugin.java.JavaPlugin;

/** Names villages, runs its own naming sessions, and shows the towns linked to its villages. */
public class HereNavy extends JavaPlugin {
    public record Village(String name, Location location) {
    }

    private final List<Village> villages = new ArrayList<>();
    private final Set<UUID> naming = new HashSet<>();
    /** Village name to the linked town's label, such as "Riverton (Level 2)". */
    private final Map<String, String> links = new LinkedHashMap<>();

    public void addVillage(String name, Location location) {
        villages.add(new Village(name, location));
    }

    public List<Village> getVillages() {
        return new ArrayList<>(villages);
    }

    public void startNaming(UUID player) {
        naming.add(player);
    }

    public boolean isNaming(UUID player) {
        return naming.contains(player);
    }

    public void linkTown(String village, String town, int level) {
        links.put(village, town + " (Level " + level + ")");
    }

    public void unlinkTown(String town) {
        links.values().removeIf(label -> label.startsWith(town + " (Level "));
    }

    /** Each village with its place and linked town, one per line. */
    public String describe() {
        StringBuilder out = new StringBuilder();
        for (Village v : villages) {
            String link = links.get(v.name());
            out.append(v.name()).append(" at ").append(v.location())
                    .append(link == null ? " (no town)" : " linked to " + link).append('\n');
        }
        return out.length() == 0 ? "no HereNavy villages" : out.toString().trim();
    }
}
