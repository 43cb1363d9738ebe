/*
 * Drives SollaRel's town listener through the runner: finding and naming villages by chat, naming
 * sessions that time out, and daily quests counting placed blocks, tool use, kills, breeding,
 * shearing, trades and feeding. It also checks the level perks of faster crop growth and rare
 * monster drops. Most tests found Oakvale at 200 64 200 and raise it with levelTo to unlock the
 * quests under test. They act both in the town and at 600 64 600 outside it, then read today's
 * DailyTaskState.
 */
package com.sollarel.sollarel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sollarel.sollarel.task.DailyTaskState;
import com.sollarel.sollarel.town.Town;

import java.util.UUID;

import org.junit.jupiter.api.Test;

class TownListenerTest extends PluginTestBase {

    /**
     * True while the player's chat is taken as a town name.
     */
    private boolean naming(String player) {
        return plugin().getTownListener().isInNamingSession(runner.getServer().getPlayer(player).getUniqueId());
    }

    @Test
    void walkingIntoAVillageAsksForANameThatChatGives() throws Exception {
        start();
        // 100 64 100 is out of the village's reach, so the prompt comes only at 200 64 200.
        assertFalse(run("village 200 64 200", "join Alex", "move Alex 100 64 100").contains("DISCOVERED"));
        String ask = run("move Alex 200 64 200");
        assertTrue(ask.contains("🏘 DISCOVERED AN UNNAMED SETTLEMENT 🏘") && ask.contains("sound ENTITY_PLAYER_LEVELUP"), ask);
        String named = run("chat Alex Oakvale");
        // The name line is used up: it registers the town and is not broadcast as <Alex> chat.
        assertTrue(named.contains("[Alex] ★ Registered town Oakvale to the daily progression system!") && !named.contains("<Alex>"), named);
        assertTrue(run("cmd Alex town list").contains("Oakvale (Level 1) at [200, 64, 200]"));
        assertTrue(run("chat Alex hello").contains("<Alex> hello"));
        // Once the town is named, walking off and back into it asks nothing again.
        assertFalse(run("move Alex 0 64 0", "move Alex 150 64 150").contains("DISCOVERED"));
    }

    @Test
    void aTakenNameIsRefusedAndCancelEndsTheSession() throws Exception {
        start();
        oakvale();
        run("village 600 64 600", "join Bob", "move Bob 600 64 600");
        // Names are compared without regard to case, and a refused name leaves the session open.
        assertTrue(run("chat Bob OAKVALE").contains("A town named OAKVALE already exists."));
        assertTrue(naming("Bob"));
        assertTrue(run("chat Bob Cancel").contains("[Bob] Town naming cancelled."));
        assertFalse(naming("Bob"));
        assertEquals(1, plugin().getTownManager().getTowns().size());
    }

    @Test
    void anUnansweredSessionLapsesAfterSixtySeconds() throws Exception {
        start();
        // At 20 ticks a second, 1200 ticks are the sixty seconds, so at 1199 the session is still
        // open.
        run("village 200 64 200", "join Alex", "move Alex 200 64 200", "tick 1199");
        assertTrue(naming("Alex"));
        assertTrue(run("tick 1").contains("Town naming cancelled."));
        // After the session lapses, the same line goes out as ordinary chat.
        assertTrue(run("chat Alex Oakvale").contains("<Alex> Oakvale"));
    }

    @Test
    void placedBlocksCountTowardTheirQuests() throws Exception {
        start();
        Town town = oakvale();
        // Level 5 takes 10000 XP (500 × 5 × 4).
        levelTo(town, 5);
        // Several groups place more blocks than their expected counts, so the assertions pin down
        // which blocks each quest accepts. The two placements at 600 64 600 are outside the town.
        // The crops stand on farmland set by the block line.
        run("place Alex 210 64 210 OAK_FENCE", "place Alex 211 64 210 STONE_BRICKS", "place Alex 212 64 210 IRON_DOOR",
                "place Alex 213 64 210 SPRUCE_FENCE_GATE", "place Alex 214 64 210 COBBLESTONE_WALL", "place Alex 215 64 210 OAK_TRAPDOOR",
                "place Alex 210 64 212 LECTERN", "place Alex 211 64 212 CRAFTING_TABLE",
                "place Alex 210 64 214 SOUL_LANTERN", "place Alex 211 64 214 WALL_TORCH", "place Alex 212 64 214 REDSTONE_TORCH",
                "place Alex 210 64 216 LIME_BED",
                "block 210 63 218 FARMLAND", "place Alex 210 64 218 POTATOES", "place Alex 211 64 218 WHEAT",
                "place Alex 230 64 230 TRIPWIRE_HOOK", "place Alex 220 64 220 TNT", "place Alex 222 64 223 TRIPWIRE",
                "place Alex 600 64 600 TORCH", "place Alex 600 64 601 OAK_FENCE");
        DailyTaskState s = today(town);
        assertEquals(5, s.getBlockCount());
        assertEquals(1, s.getWorkstationCount());
        assertEquals(2, s.getLightCount());
        assertEquals(1, s.getPlaceBedsCount());
        assertEquals(1, s.getPlantCropsCount());
        assertEquals(1, s.getLayTrapsCount());
        // The runner's Alex has the offline-mode UUID made from "OfflinePlayer:Alex".
        assertTrue(s.getContributors("light").contains(UUID.nameUUIDFromBytes("OfflinePlayer:Alex".getBytes())));
    }

    @Test
    void mobsAndVillagersCountTowardTheirQuests() throws Exception {
        start();
        Town town = oakvale();
        levelTo(town, 3);
        int zombie = spawn("ZOMBIE 210 64 210");
        int cow = spawn("COW 211 64 210");
        int far = spawn("ZOMBIE 600 64 600");
        // Of these three kills, the mob quest expects only one.
        run("kill Alex " + zombie, "kill Alex " + cow, "kill Alex " + far);
        // Only one of these two golems is expected to count, and only this one has the
        // BUILD_IRONGOLEM reason.
        spawn("IRON_GOLEM 212 64 212 BUILD_IRONGOLEM");
        spawn("IRON_GOLEM 213 64 212");
        int v1 = spawn("VILLAGER 214 64 214");
        int v2 = spawn("VILLAGER 215 64 214");
        int c1 = spawn("COW 216 64 216");
        int c2 = spawn("COW 217 64 216");
        int sheep = spawn("SHEEP 218 64 218");
        // Breeding the villagers and breeding the cows feed two separate quests; of the two
        // shears, only one counts for wool.
        run("breed " + v1 + " " + v2, "breed " + c1 + " " + c2 + " Alex", "shear Alex " + sheep, "shear Alex " + c1,
                "trade Alex " + v1, "give Alex BREAD 3");
        // Feeding bread to a villager cancels the trade window and moves one of Alex's three bread
        // to the villager; other items open trading as usual.
        String fed = run("feed Alex " + v1 + " BREAD");
        assertTrue(fed.contains("cancelled") && !fed.contains("trading window"), fed);
        assertTrue(run("show Alex").contains("slot 0: BREAD x2"));
        assertTrue(run("feed Alex " + v2 + " DIRT").contains("trading window of #" + v2 + " opened"));

        DailyTaskState s = today(town);
        assertEquals(1, s.getMobCount());
        assertEquals(1, s.getGolemCount());
        assertEquals(1, s.getBreedCount());
        assertEquals(1, s.getBreedAnimalsCount());
        assertEquals(1, s.getCollectWoolCount());
        assertEquals(1, s.getTradeCount());
        assertEquals(1, s.getFeedCount());
        assertTrue(run("show entity " + v1).contains("slot 0: BREAD x1"));
    }

    @Test
    void shovelsAndHoesOnGroundCountAsRoadsAndTilling() throws Exception {
        start();
        Town town = oakvale();
        levelTo(town, 5);
        // Only the shovel on ground counts as road, and only the wooden hoe counts as tilling.
        // Shovelling stone, the torch and the hoe outside town add nothing.
        assertTrue(run("use Alex IRON_SHOVEL 210 63 210").contains("is now DIRT_PATH"));
        run("use Alex WOODEN_HOE 211 62 211", "block 212 63 212 STONE", "use Alex IRON_SHOVEL 212 63 212",
                "use Alex TORCH 213 63 213", "use Alex IRON_HOE 600 63 600");
        assertEquals(1, today(town).getRoadCount());
        assertEquals(1, today(town).getTillSoilCount());
    }

    @Test
    void cropsGrowAnExtraStageFromLevelThreeAndFullyAtTen() throws Exception {
        start();
        Town town = oakvale();
        run("block 210 63 210 FARMLAND", "place Alex 210 64 210 WHEAT", "block 600 63 600 FARMLAND", "place Alex 600 64 600 BEETROOTS");
        // At level 1, one growth step adds a single stage: 0 to 1 of wheat's 7.
        assertTrue(run("grow 210 64 210").contains("age 1/7"));
        levelTo(town, 3);
        // From level 3 a step adds an extra stage, 1 to 3; the beetroot outside town still grows
        // by one.
        assertTrue(run("grow 210 64 210").contains("age 3/7"));
        assertTrue(run("grow 600 64 600").contains("age 1/3"));
        // This puts the town far past level 10, which takes 45000 XP, so one step ripens the crop
        // fully.
        plugin().getTownManager().addTownXp(town, 100000);
        assertTrue(run("grow 210 64 210").contains("age 7/7"));
    }

    @Test
    void monstersKilledInATownDropRareItemsFromLevelSix() throws Exception {
        start();
        Town town = oakvale();
        levelTo(town, 5);
        StringBuilder kills = new StringBuilder();
        for (int i = 0; i < 60; i++) {
            kills.append(run("kill Alex " + spawn("ZOMBIE 210 64 210")));
        }
        // Below level 6, no kill reply lists a drop of x1.
        assertFalse(kills.toString().contains("x1"), kills.toString());

        // Adds enough XP to reach 5000 by getXp's count, which the next line checks is level 6.
        plugin().getTownManager().addTownXp(town, 5000 - town.getXp());
        assertEquals(6, town.getLevel());
        kills.setLength(0);
        for (int i = 0; i < 100; i++) {
            kills.append(run("kill Alex " + spawn("ZOMBIE 210 64 210")));
        }
        // At level 6, at least one of the hundred kills must drop a single diamond, emerald or
        // golden apple.
        assertTrue(kills.toString().matches("(?s).*drops: \\[(DIAMOND|EMERALD|GOLDEN_APPLE) x1].*"), kills.toString());
    }
}
