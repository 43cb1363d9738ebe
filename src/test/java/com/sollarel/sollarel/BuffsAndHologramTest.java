/*
 * Checks that level-gated potion effects reach players and villagers within the town's radius and
 * nobody beyond it. Also checks that a town has exactly one hologram, which follows its level and
 * disappears when the town is unclaimed or the plugin stops.
 */
package com.sollarel.sollarel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sollarel.sollarel.town.Town;

import org.junit.jupiter.api.Test;

class BuffsAndHologramTest extends PluginTestBase {

    @Test
    void effectsFollowTheLevelForPlayersAndVillagersInRange() throws Exception {
        start();
        Town town = oakvale();
        // At (260, 260) the villager is about 84.9 blocks from the (200, 200) centre, inside the
        // radius, while Far at (301, 200) is 101 blocks out.
        int villager = spawn("VILLAGER 260 64 260");
        run("join Far", "move Far 301 64 200");
        assertTrue(run("tick 40", "show Alex").contains("effects []"));

        levelTo(town, 2);
        run("tick 80");
        assertTrue(run("show Alex").contains("effects [SPEED I]"));
        String v = run("show entity " + villager);
        assertTrue(v.contains("effects [SPEED I]"), v);
        assertTrue(run("show Far").contains("effects []"));

        // From level 2 with 0 XP, 2000 reaches level 3 and 3000 more reaches level 4 exactly, so
        // Jump Boost appears but Resistance does not yet.
        plugin().getTownManager().addTownXp(town, 5000);
        String four = run("tick 80", "show Alex");
        assertTrue(four.contains("JUMP_BOOST I") && !four.contains("RESISTANCE"), four);

        plugin().getTownManager().addTownXp(town, 100000);
        String ten = run("tick 80", "show Alex");
        for (String effect : new String[] {"SPEED II", "JUMP_BOOST II", "RESISTANCE II", "REGENERATION II", "HASTE II", "STRENGTH I"}) {
            assertTrue(ten.contains(effect), ten);
        }
    }

    @Test
    void oneHologramPerTownGoneOnUnclaimAndOnDisable() throws Exception {
        start();
        Town town = oakvale();
        run("place Alex 201 64 201 TORCH", "place Alex 201 64 202 OAK_FENCE");
        levelTo(town, 3);
        String out = run("show holograms");
        // split with limit -1 yields one more piece than there are matches, so subtracting one
        // gives the number of holograms.
        assertEquals(1, out.split("hologram at", -1).length - 1, out);
        assertTrue(out.contains("hologram at 200, 67, 200:\n  §6§l🏘 Oakvale 🏘\n  §e§lLevel 3 §7(0/ 3000 XP)\n"
                + "  §8[§7■§7■§7■§7■§7■§7■§7■§7■§7■§7■§7■§7■§8]\n  §fActive Buffs: §aSpeed I, §aCrop Growth\n"), out);

        run("cmd Alex town unclaim");
        assertEquals("", run("show holograms"));

        run("move Alex 0 64 0", "move Alex 200 64 200", "chat Alex Elmwood");
        assertTrue(run("show holograms").contains("Elmwood"));
        runner.stop();
        assertEquals("", run("show holograms"));
    }
}
