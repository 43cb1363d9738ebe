/*
 * Exercises the daily quest counters through incrementProgress and the town manager's XP. It
 * covers a new day's targets, capping at a target, completion rewards paid once, overflow into
 * higher tiers, and level-ups that carry spare XP and stop at level 10.
 */
package com.sollarel.sollarel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sollarel.sollarel.task.DailyTaskManager;
import com.sollarel.sollarel.task.DailyTaskState;
import com.sollarel.sollarel.town.Town;

import java.time.LocalDate;

import org.junit.jupiter.api.Test;

class DailyQuestTest extends PluginTestBase {

    @Test
    void aNewDayStartsAtZeroWithTheTargetsOfTheLevel() throws Exception {
        start();
        DailyTaskState state = today(oakvale());
        assertEquals(LocalDate.now().toString(), state.getDate());
        assertEquals(0, state.getFeedCount());
        assertEquals(20, state.getFeedTarget());
        assertEquals(30, state.getBlockTarget());
        // Tasks that are locked at level 1 get a target of 0.
        assertEquals(0, state.getBreedAnimalsTarget());
        assertEquals(0, state.getTillSoilTarget());
    }

    @Test
    void progressStopsAtTheTargetAndCompletesOnce() throws Exception {
        start();
        Town town = oakvale();
        DailyTaskManager quests = plugin().getDailyTaskManager();
        run("join Bob");
        // Task names match in any case, so 'Light' counts toward the same counter as 'light'.
        quests.incrementProgress(null, town, "Light", 7);
        assertEquals(7, today(town).getLightCount());
        assertEquals(0.0, town.getXp());

        // 7 + 5 stops at the target of 10. Reaching it pays 100 town XP, and the announcement
        // shows up by the next tick.
        quests.incrementProgress(null, town, "light", 5);
        String out = run("tick 1");
        assertEquals(10, today(town).getLightCount());
        assertEquals(100.0, town.getXp());
        assertTrue(out.contains("[broadcast] [Quest Complete] Town Oakvale has completed the 'Light the Streets' task! +100 Town XP."), out);
        // Only Alex hears the completion sound; Bob, who is also online, hears nothing.
        assertTrue(out.contains("[Alex] sound BLOCK_BEACON_POWER_SELECT") && !out.contains("[Bob] sound"), out);

        // Counting past a completed target adds no XP and makes no second announcement.
        quests.incrementProgress(null, town, "light", 1);
        assertFalse(run("tick 1").contains("Quest Complete"));
        assertEquals(100.0, town.getXp());
    }

    @Test
    void aFinishedTierRoutesToTheNextOpenTier() throws Exception {
        start();
        Town town = oakvale();
        DailyTaskManager quests = plugin().getDailyTaskManager();
        levelTo(town, 4);
        // At level 4 the 40 is cut to the tier-I target of 30 and the rest is dropped. The next
        // unit finds tier II still closed, so it is lost too.
        quests.incrementProgress(null, town, "block", 40);
        quests.incrementProgress(null, town, "block", 1);
        assertEquals(30, today(town).getBlockCount());
        assertEquals(0, today(town).getBlockCountII());

        // 500 × 10 × 9 = 45000, which is 1000 × (1 + … + 9), the XP needed to go from level 1 to
        // level 10. Taking away the 6000 for levels 1 to 3 leaves 39000, which lifts a level-4
        // town with 0 XP exactly to level 10.
        plugin().getTownManager().addTownXp(town, 500.0 * 10 * 9 - 6000);
        assertEquals(10, town.getLevel());
        // Each call fills only one tier: the 150 tops tier II at 100, and the next 3 go to tier
        // III.
        quests.incrementProgress(null, town, "block", 150);
        quests.incrementProgress(null, town, "block", 3);
        assertEquals(100, today(town).getBlockCountII());
        assertEquals(3, today(town).getBlockCountIII());

        quests.incrementProgress(null, town, "breed", 2);
        quests.incrementProgress(null, town, "breed", 4);
        assertEquals(4, today(town).getBreedCountII());
        quests.incrementProgress(null, town, "plant_crops", 10);
        quests.incrementProgress(null, town, "plant_crops", 1);
        assertEquals(1, today(town).getPlantCropsCountII());
        // An unknown task name is only checked not to throw.
        quests.incrementProgress(null, town, "dance", 5);
    }

    @Test
    void xpCarriesOverAcrossLevelsAndStopsAtTen() throws Exception {
        start();
        Town town = oakvale();
        plugin().getTownManager().addTownXp(town, 500);
        // 1000 + 2000 = 3000 clears levels 1 and 2, leaving 100 of the 3100 as level-3 XP.
        plugin().getTownManager().addTownXp(town, 2600);
        String out = run("tick 1");
        assertEquals(3, town.getLevel());
        assertEquals(100.0, town.getXp());
        assertTrue(out.contains("★ Town Level Up! Oakvale has reached Level 2!") && out.contains("Oakvale has reached Level 3!"), out);
        assertTrue(out.contains("[Alex] sound UI_TOAST_CHALLENGE_COMPLETE"), out);
        // Today's targets follow the new level at once.
        assertEquals(10, today(town).getBreedAnimalsTarget());
        assertEquals(20, today(town).getCollectWoolTarget());

        plugin().getTownManager().addTownXp(town, 1_000_000);
        assertEquals(10, town.getLevel());
        double stored = town.getXp();
        // At level 10 further XP is ignored, so the stored value stays the same.
        plugin().getTownManager().addTownXp(town, 500);
        assertEquals(stored, town.getXp());
        assertEquals(200, today(town).getBlockTargetIII());
    }
}
