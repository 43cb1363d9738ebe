/*
 * Drives the /town and /sollarel commands through the test runner and checks the chat each one
 * prints. It covers listing, help, the status boundary, who may disband a town, and tab
 * completion.
 */
package com.sollarel.sollarel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class CommandsTest extends PluginTestBase {

    @Test
    void enablesListsNoTownsAndRefusesTheConsole() throws Exception {
        start();
        String out = run("join Alex op", "cmd Alex town list", "cmd console town");
        assertTrue(out.contains("[INFO] [SollaRel] SollaRel enabled!"), out);
        assertTrue(out.contains("[Alex] There are no claimed towns on the server yet."), out);
        assertTrue(out.contains("[console] Only players can execute town commands."), out);
        assertTrue(runner.stop().contains("SollaRel disabled!"));
        // The runner is stopped here to read the disable message, so the field is cleared.
        runner = null;
    }

    @Test
    void helpForNoOrUnknownArgumentAndClaimExplains() throws Exception {
        start();
        run("join Alex");
        assertTrue(run("cmd Alex town").contains("[Alex] /town unclaim - Disband the town"));
        assertTrue(run("cmd Alex sollarel bogus").contains("==== SollaRel Commands ===="));
        // An upper-case subcommand still matches claim, which only explains automatic registration
        // and prints no help list.
        String claim = run("cmd Alex town CLAIM");
        assertTrue(claim.contains("Towns are now automatically registered") && !claim.contains("Commands"), claim);
    }

    @Test
    void listShowsEachTownWithLevelAndCentre() throws Exception {
        start();
        oakvale();
        String out = run("cmd Alex town list");
        assertTrue(out.contains("==== Claimed Towns ===="), out);
        assertTrue(out.contains(" - Oakvale (Level 1) at [200, 64, 200]"), out);
    }

    @Test
    void statusOpensTheDashboardOnlyInsideATown() throws Exception {
        start();
        oakvale();
        assertTrue(run("cmd Alex town status").contains("[Alex] opened \"🏘 Oakvale Status\""));
        // The boundary is the circle itself: 100 blocks out still counts.
        assertTrue(run("move Alex 300 64 200", "cmd Alex town info").contains("opened \"🏘 Oakvale Status\""));
        // One block past the 100-block circle, so status is refused with the villager 'no' sound.
        run("move Alex 301 64 200");
        String out = run("cmd Alex town status");
        assertTrue(out.contains("You must be standing inside a claimed town boundary") && out.contains("sound ENTITY_VILLAGER_NO"), out);
    }

    @Test
    void unclaimIsForTheCreatorOrAnOperator() throws Exception {
        start();
        oakvale();
        run("join Bob", "move Bob 200 64 200");
        // Bob stands inside the town but is neither its creator nor an operator.
        assertTrue(run("cmd Bob town unclaim").contains("Only the town creator or a server operator can disband this town."));
        assertTrue(run("cmd Alex town disband").contains("Town of Oakvale has been successfully disbanded."));
        assertTrue(plugin().getTownManager().getTowns().isEmpty());

        // Leaving the chunk and coming back triggers auto-registration again, and the chat line
        // names the new town Elmwood. Olga, an operator, then disbands a town she did not create.
        run("move Alex 0 64 0", "move Alex 200 64 200", "chat Alex Elmwood", "join Olga op", "move Olga 200 64 200");
        assertTrue(run("cmd Olga town unclaim").contains("Town of Elmwood has been successfully disbanded."));
        // With Elmwood gone there is no town at that spot, so a second unclaim fails on the
        // boundary check.
        assertTrue(run("cmd Olga town unclaim").contains("You must be standing inside the town limits to unclaim it."));
    }

    @Test
    void tabCompletesTheFirstWordByPrefix() throws Exception {
        start();
        run("join Alex");
        // Suggestions come in a fixed order, match the prefix in any case, and stop after the
        // first word.
        assertEquals("suggestions: [claim, status, list, unclaim]\n", run("tab Alex town "));
        assertEquals("suggestions: [unclaim]\n", run("tab Alex town UN"));
        assertEquals("suggestions: []\n", run("tab Alex town list "));
    }
}
