package com.sollarel.sollarel.integration;

import com.flowpowered.math.vector.Vector3d;
import com.sollarel.sollarel.SollaRelPlugin;
import com.sollarel.sollarel.town.Town;

import de.bluecolored.bluemap.api.BlueMapAPI;
import de.bluecolored.bluemap.api.BlueMapMap;
import de.bluecolored.bluemap.api.markers.MarkerSet;
import de.bluecolored.bluemap.api.markers.POIMarker;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;

/**
 * Keeps one "Towns" marker set per BlueMap map and one POI marker per town inside it, keyed by the
 * town UUID.
 */
public final class BlueMapHook {

    /** A dimension word at either end of a world name, e.g. "_the_end" in "world_the_end". */
    private static final Pattern DIMENSION_AFFIX =
            Pattern.compile("^(?:the_)?(nether|end)(?:[_\\-]+|$)|[_\\-]+(?:the_)?(nether|end)$");

    private final SollaRelPlugin plugin;
    /** Kept so that unregister can take it back from BlueMap when this plugin is disabled. */
    private final Consumer<BlueMapAPI> enableListener;
    /**
     * Keyed by map id + "_" + marker set id, e.g. "world_htown-set-towns"; holds the sets this
     * hook has already put on each map.
     */
    private final Map<String, MarkerSet> segregatedMarkerSets = new HashMap<>();

    public BlueMapHook(SollaRelPlugin plugin) {
        this.plugin = plugin;

        // Register callback when BlueMap initializes
        enableListener = api -> {
            // Runs when BlueMap makes its API available, and rebuilds every town marker from the
            // town manager.
            plugin.getLogger().info("[SollaRel] BlueMap API detected! Loading town markers...");
            registerAllExistingMarkers(api);
        };
        BlueMapAPI.onEnable(enableListener);
    }

    /** Called on disable, so that BlueMap coming up again no longer rebuilds markers from here. */
    public void unregister() {
        BlueMapAPI.unregisterListener(enableListener);
    }

    /**
     * Clears the cached marker sets and re-adds a marker for every known town,
     * organizing them into BlueMap Marker Sets per world map.
     */
    private void registerAllExistingMarkers(BlueMapAPI api) {
        // Clearing first means each map gets a new marker set on this pass, not a set cached from
        // an earlier API instance.
        segregatedMarkerSets.clear();
        for (Town town : plugin.getTownManager().getTowns().values()) {
            addMarker(town);
        }
    }

    /**
     * Adds a marker for the given town on the appropriate world map.
     *
     * @param town The town to add the marker for.
     */
    public void addMarker(Town town) {
        // While HereNavy is enabled no town markers are added; removeMarker still runs.
        if (Bukkit.getPluginManager().isPluginEnabled("HereNavy")) {
            return;
        }
        BlueMapAPI.getInstance().ifPresent(api -> {
            String worldName = town.getWorldName();
            String markerSetId = "htown-set-towns";
            String setLabel = "Towns";
            // The same id is used for a town on every map, so calling this again replaces the old
            // POI (label, position) instead of adding a second one.
            String markerId = "htown-marker-" + town.getUuid();

            // Find matching maps by checking world save directory name or map ID
            for (BlueMapMap map : api.getMaps()) {
                String mapWorldName = map.getWorld().getSaveFolder().getFileName().toString();
                boolean isMatch = mapWorldName.equalsIgnoreCase(worldName)
                        || map.getId().equalsIgnoreCase(worldName);

                // Names are also matched without their dimension word when the dimension agrees: a
                // town in "world_the_end" matches a map saved as "world_end", never the "world" or
                // "world_nether" map of another dimension. An empty base never matches.
                if (!isMatch) {
                    // Fallback matching for world names with dimension suffixes/prefixes
                    String markerBase = getBaseWorldName(worldName);
                    String mapWorldBase = getBaseWorldName(mapWorldName);
                    if (!markerBase.isEmpty() && markerBase.equalsIgnoreCase(mapWorldBase)
                            && getDimension(worldName).equals(getDimension(mapWorldName))) {
                        isMatch = true;
                    }
                }

                if (isMatch) {
                    String mapId = map.getId();
                    String cacheKey = mapId + "_" + markerSetId;
                    MarkerSet markerSet = segregatedMarkerSets.get(cacheKey);
                    if (markerSet == null) {
                        markerSet = MarkerSet.builder()
                                .label(setLabel)
                                .toggleable(true)
                                .defaultHidden(false)
                                .build();
                        // All maps share the one set id; the cache key keeps the sets of different
                        // maps apart.
                        map.getMarkerSets().put(markerSetId, markerSet);
                        segregatedMarkerSets.put(cacheKey, markerSet);
                    }

                    // Create POI icon marker
                    String label = town.getName() + " (Level " + town.getLevel() + ")";
                    // The label reads e.g. "Name (Level 3)", so a level change shows only after
                    // addMarker is called again.
                    POIMarker marker = POIMarker.builder()
                            .label(label)
                            .position(new Vector3d(town.getCenterX(), town.getCenterY(), town.getCenterZ()))
                            .build();

                    markerSet.getMarkers().put(markerId, marker);
                }
            }
        });
    }

    /**
     * Removes a marker for the given town from all maps.
     *
     * @param town The town whose marker should be removed.
     */
    public void removeMarker(Town town) {
        BlueMapAPI.getInstance().ifPresent(api -> {
            String markerSetId = "htown-set-towns";
            String markerId = "htown-marker-" + town.getUuid();

            for (BlueMapMap map : api.getMaps()) {
                String mapId = map.getId();
                String cacheKey = mapId + "_" + markerSetId;

                // A set missing from the cache is looked up on the map by id; if neither exists,
                // nothing is removed.
                MarkerSet markerSet = segregatedMarkerSets.get(cacheKey);
                if (markerSet != null) {
                    markerSet.getMarkers().remove(markerId);
                } else {
                    // Not cached: look the set up on the map directly
                    MarkerSet directSet = map.getMarkerSets().get(markerSetId);
                    if (directSet != null) {
                        directSet.getMarkers().remove(markerId);
                    }
                }
            }
        });
    }

    /**
     * Gets the base world name by stripping common dimension suffixes/prefixes.
     */
    private String getBaseWorldName(String name) {
        // Null gives "", which addMarker treats as no match.
        if (name == null)
            return "";
        String lower = name.toLowerCase();
        // Only a whole word at either end is a dimension, with its "the_" form, so "weekend"
        // keeps its letters.
        lower = DIMENSION_AFFIX.matcher(lower).replaceAll("");
        // Strip leftover leading/trailing separators
        lower = lower.replaceAll("^[_\\-]+|[_\\-]+$", "");
        return lower;
    }

    /** The dimension a world name ends or starts with: "nether", "end", or "" for none. */
    private String getDimension(String name) {
        Matcher m = DIMENSION_AFFIX.matcher(name.toLowerCase());
        return !m.find() ? "" : m.group(1) != null ? m.group(1) : m.group(2);
    }
}
