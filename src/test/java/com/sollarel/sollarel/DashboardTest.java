/*
 * Reads the town status dashboard as a list of slots. Slot 4 holds the core item with the level,
 * the XP and that level's buffs. Quest items show counts and rewards, and panes or barriers mark
 * quests locked by level or by an unfinished earlier tier.
 */
package com.sollarel.sollarel;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sollarel.sollarel.town.Town;

import org.junit.jupiter.api.Test;

class DashboardTest extends PluginTestBase {

    @Test
    void coreShowsLevelXpAndTheBuffsOfTheLevel() throws Exception {
        start();
        Town town = oakvale();
        assertTrue(run("cmd Alex town status").contains("slot 4: BEACON x1 \"🏘 Oakvale Core\" |  | Town Level: Level 1"
                + " | Progression: 0 / 1000 XP |  | Active Town Buffs: |  - None (Reach Lv. 2 to unlock)"));

        // From level 1, 1000 + … + 6000 = 21000 reaches level 7, and the extra 250 shows as
        // progress toward that level's 7000.
        plugin().getTownManager().addTownXp(town, 21000 + 250);
        String seven = run("cmd Alex town status");
        assertTrue(seven.contains("Town Level: Level 7 | Progression: 250 / 7000 XP |  | Active Town Buffs: |  - Speed I"
                + " |  - Accelerated Crop Growth |  - Jump Boost I |  - Resistance I |  - Rare Mob Drops |  - Regeneration I\n"), seven);

        plugin().getTownManager().addTownXp(town, 100000);
        String ten = run("cmd Alex town status");
        // At level 10 the progress line reads MAX LEVEL, and the crop buff is listed as instant
        // rather than accelerated.
        assertTrue(ten.contains("Level 10 | Progression: MAX LEVEL |  | Active Town Buffs: |  - Speed II |  - Instant Crop Growth"
                + " |  - Jump Boost II |  - Resistance II |  - Rare Mob Drops |  - Regeneration II |  - Haste II |  - Strength I"), ten);
    }

    @Test
    void questsShowCountsCompletionAndLocks() throws Exception {
        start();
        Town town = oakvale();
        // The three torches count 3 toward the light quest through the block-place handler.
        run("place Alex 201 64 201 TORCH", "place Alex 201 64 202 TORCH", "place Alex 201 64 203 TORCH");
        String one = run("cmd Alex town status");
        assertTrue(one.contains("slot 15: TORCH x1 \"§6Light the Streets\" |  | Progress: 3 / 10 | Completing this awards:"
                + " |  +100 Town XP |  | Instructions: |  Place torches or lanterns to "), one);
        assertTrue(one.contains("slot 18: RED_STAINED_GLASS_PANE x1 \"§cLocked Quest\" |  | Required Town Level: Level 2\n"), one);
        assertTrue(one.contains("slot 26: GRAY_STAINED_GLASS_PANE"), one);

        levelTo(town, 5);
        plugin().getDailyTaskManager().incrementProgress(null, town, "light", 10);
        String five = run("cmd Alex town status");
        assertTrue(five.contains("Progress: 10 / 10 (Completed)"), five);
        // Tier II of Build Fortifications shows as a barrier until tier I's 30 blocks are done;
        // the last assertion checks that it changes once they are.
        assertTrue(five.contains("slot 22: BARRIER x1 \"§6Build Fortifications II §7(Locked)\" |  | Progress: 0 / 100"
                + " | Instructions: |  Unlock by completing Build  |  Fortifications I first. \n"), five);
        assertTrue(five.contains("slot 23: RED_STAINED_GLASS_PANE x1 \"§cLocked Quest\" |  | Required Town Level: Level 6"), five);

        plugin().getDailyTaskManager().incrementProgress(null, town, "block", 30);
        assertFalse(run("cmd Alex town status").contains("slot 22: BARRIER"));
    }
}
