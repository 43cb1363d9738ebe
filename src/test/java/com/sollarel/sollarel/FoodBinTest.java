/*
 * Covers the [Food Here!] granary. A sign registers a chest only when a chest is adjacent and the
 * spot is inside a town. Click and drag checks let only the four foods into a granary of one or
 * two chest halves. Nearby hungry villagers then take food from it on their own.
 */
package com.sollarel.sollarel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sollarel.sollarel.town.Town;

import org.bukkit.Material;
import org.bukkit.entity.Villager;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class FoodBinTest extends PluginTestBase {

    private static final String REFUSED = "Only Bread, Carrots, Potatoes, and Beetroots are accepted in the Town Granary!";

    @Test
    void theGranarySignNeedsAChestAndATown() throws Exception {
        start();
        oakvale();
        // The text after '|' is the sign's second line. With no chest next to the sign, the
        // placement is cancelled and the sign is left blank.
        String lone = run("sign Alex 205 64 205 [Food Here!]|x");
        assertTrue(lone.contains("must be attached to or placed directly next to a Chest!") && lone.contains("cancelled"), lone);
        assertTrue(lone.contains("sign at 205, 64, 205:  |  |  | "), lone);

        run("block 205 65 205 CHEST");
        // The tag is matched in any case and is rewritten as '[Food Here!]', with the granary
        // lines below it.
        String ok = run("sign Alex 205 64 205 [food here!]");
        assertTrue(ok.contains("★ Town Granary registered successfully in Oakvale!") && ok.contains("sound BLOCK_NOTE_BLOCK_CHIME"), ok);
        assertTrue(ok.contains("sign at 205, 64, 205: [Food Here!] | §e§lTown Granary | §7Dump food here | §7to feed villagers"), ok);
        // The sign stands below the chest it registered, which makes that chest a granary.
        run("open Alex 205 65 205");
        assertTrue(run("click Alex 0 cursor DIRT").contains(REFUSED));

        run("block 600 64 600 CHEST");
        assertTrue(run("sign Alex 601 64 600 [Food Here!]").contains("You must place the [Food Here!] granary inside a claimed town boundary!"));
        // Signs without the tag keep their text.
        assertTrue(run("sign Alex 206 64 205 Hello|there").contains("sign at 206, 64, 205: Hello | there |  | "));
    }

    @Test
    void onlyFoodGoesIntoAGranary() throws Exception {
        start();
        oakvale();
        // The two chests join into one large chest, and the sign touches only the left half.
        run("block 205 64 206 CHEST", "block 206 64 206 CHEST", "sign Alex 204 64 206 [Food Here!]",
                "give Alex DIRT 1", "give Alex BREAD 2", "open Alex 205 64 206");
        // In the large chest's view, raw 81 + n is hotbar slot n: DIRT in 0, BREAD in 1.
        assertTrue(run("click Alex 81 shift").contains(REFUSED));
        assertFalse(run("click Alex 82 shift").contains("cancelled"));
        // A number-key swap that would put DIRT from hotbar slot 0 into chest slot 3 is refused
        // too.
        assertTrue(run("click Alex 3 hotbar 0").contains(REFUSED));
        assertTrue(run("click Alex 0 cursor DIRT").contains(REFUSED));
        assertFalse(run("click Alex 40 cursor POTATO").contains("cancelled"));
        // A drag is refused if any slot it covers is in the chest (30); a drag over player slots
        // 60 and 61 only is allowed.
        assertTrue(run("drag Alex DIRT 60 30").contains(REFUSED));
        assertFalse(run("drag Alex DIRT 60 61").contains("cancelled"));
        // Shift-clicking out of chest slot 0 is allowed; afterwards the chest holds only the
        // potato at slot 40.
        assertFalse(run("click Alex 0 shift").contains("cancelled"));
        assertEquals("\"Large Chest\"\n  slot 40: POTATO x1\n", run("show chest 206 64 206"));

        // A sign by the right half alone makes the large chest a granary too.
        run("block 210 64 206 CHEST", "block 211 64 206 CHEST", "sign Alex 212 64 206 [Food Here!]", "open Alex 210 64 206");
        assertTrue(run("click Alex 0 cursor DIRT").contains(REFUSED));
        assertTrue(run("drag Alex DIRT 30").contains(REFUSED));

        run("block 300 64 300 CHEST", "open Alex 300 64 300");
        assertFalse(run("click Alex 0 cursor DIRT").contains("cancelled"));
    }

    @Test
    void hungryVillagersTakeUpToTwelveFromTheFirstFoodStack() throws Exception {
        start();
        Town town = oakvale();
        run("block 205 64 206 CHEST", "sign Alex 205 64 205 [Food Here!]", "chest 205 64 206 DIRT 5",
                "chest 205 64 206 CARROT 30", "chest 205 64 206 BREAD 30");
        int villager = spawn("VILLAGER 208 64 208");
        // The first food stack is CARROT, since DIRT is skipped. One feeding moves 12 carrots and
        // counts 12 toward the feed quest.
        String first = run("tick 100");
        assertTrue(first.contains("[particle] HAPPY_VILLAGER x6") && first.contains("[sound] ENTITY_GENERIC_EAT"), first);
        assertEquals(12, ((Villager) entity(villager)).getInventory().getItem(0).getAmount());
        assertEquals(12, today(town).getFeedCount());

        run("tick 200", "tick 200");
        assertEquals("\"Chest\"\n  slot 0: DIRT x5\n  slot 1: CARROT x6\n  slot 2: BREAD x30\n", run("show chest 205 64 206"));
        // 30 − 6 = 24 carrots went to the villager in two rounds of 12, but the feed count stops
        // at the day's target of 20.
        assertEquals(20, today(town).getFeedCount());

        int full = spawn("VILLAGER 204 64 204");
        ((Villager) entity(full)).getInventory().addItem(new ItemStack(Material.BEETROOT, 24));
        run("tick 200");
        assertEquals(24, ((Villager) entity(full)).getInventory().getItem(0).getAmount());
    }
}
