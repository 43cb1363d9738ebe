/*
 * Checks how SollaRel works with the HereNavy, HereRolePlay and BlueMap plug-ins when they are
 * loaded: who names a village, who draws the map marker, and whether quest contributors earn
 * role-play XP. Each test starts a fresh server with only the named plug-ins, founds a town at 200
 * 64 200, then reads the plug-ins' state back through the runner's "show" lines or the town
 * manager.
 */
package com.sollarel.sollarel;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sollarel.sollarel.town.Town;

import de.bluecolored.bluemap.api.BlueMapAPI;
import de.bluecolored.bluemap.api.BlueMapMap;
import de.bluecolored.bluemap.api.BlueMapWorld;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class IntegrationTest extends PluginTestBase {

    /**
     * Places ten torches at x 201, z 201 to 210, inside the town at 200 64 200, so the tenth meets
     * the Light the Streets target of 10; all replies are joined so callers can search them for
     * the completion message.
     */
    private String tenTorches() {
        StringBuilder out = new StringBuilder();
        for (int i = 1; i <= 10; i++) {
            out.append(run("place Alex 201 64 " + (200 + i) + " TORCH"));
        }
        return out.toString();
    }

    @Test
    void hereNavyNamesTheTownAndHoldsItsLinkUntilUnclaim() throws Exception {
        start("HereNavy");
        // HereNavy already knows this village as Riverton, so entering it registers that name and
        // SollaRel shows no DISCOVERED prompt.
        String out = run("village 200 64 200", "navy village Riverton 200 64 200", "join Alex", "move Alex 200 64 200");
        assertTrue(out.contains("★ Registered town Riverton") && !out.contains("DISCOVERED"), out);
        assertTrue(run("show navy").contains("Riverton at 200, 64, 200 linked to Riverton (Level 1)"));
        // 1000 XP is the level-2 threshold (500 × 2 × 1), so the link label must change to Level
        // 2.
        plugin().getTownManager().addTownXp(plugin().getTownManager().getTownAt(runner.getServer().getPlayer("Alex").getLocation()), 1000);
        assertTrue(run("show navy").contains("linked to Riverton (Level 2)"));
        // Unclaim drops the link, but the HereNavy village stays listed.
        run("cmd Alex town unclaim");
        assertTrue(run("show navy").contains("Riverton at 200, 64, 200 (no town)"));
    }

    @Test
    void aHereNavyNamingSessionIsLeftToHereNavy() throws Exception {
        start("HereNavy");
        // HereNavy is naming Alex, so SollaRel opens no session and makes no town; Bob is not in a
        // HereNavy session and still gets SollaRel's prompt.
        String out = run("village 600 64 600", "join Alex", "navy naming Alex", "move Alex 600 64 600");
        assertFalse(out.contains("DISCOVERED"), out);
        assertTrue(plugin().getTownManager().getTowns().isEmpty());
        assertTrue(run("join Bob", "move Bob 600 64 600").contains("DISCOVERED"));
    }

    @Test
    void contributorsEarnHereRolePlayXpOnCompletion() throws Exception {
        start("HereRolePlay");
        oakvale();
        String dashboard = run("cmd Alex town status");
        assertTrue(dashboard.contains("\"§6Light the Streets\" |  | Progress: 0 / 10 | Completing this awards: |  +100 Town XP"
                + " |  +100 Craft XP (HereRolePlay)"), dashboard);
        assertTrue(dashboard.contains("Defend the Gates\" |  | Progress: 0 / 10 | Completing this awards: |  +100 Town XP |  +100 Combat XP"));
        // Alex placed all ten torches, so he is the contributor paid 100 Craft XP, and the XP
        // shows in HereRolePlay's per-player map.
        assertTrue(tenTorches().contains("[Alex] ★ Quest Contributor! You received 100 Craft XP (HereRolePlay)"));
        assertTrue(run("show xp Alex").contains("Alex XP {Craft=100.0}"));
    }

    @Test
    void withoutHereRolePlayThereIsNoRolePlayXp() throws Exception {
        start();
        oakvale();
        assertFalse(run("cmd Alex town status").contains("HereRolePlay"));
        String out = tenTorches();
        assertTrue(out.contains("Light the Streets") && !out.contains("Quest Contributor"), out);
    }

    @Test
    void blueMapMarkersFollowTheTowns() throws Exception {
        start("BlueMap");
        // The other dimensions' maps of the same world get no marker at overworld coordinates.
        for (String other : new String[] {"world_nether", "world_the_end"}) {
            BlueMapAPI.getInstance().orElseThrow().getMaps().add(new BlueMapMap(other, new BlueMapWorld(Path.of(other))));
        }
        Town town = oakvale();
        String markers = run("show markers");
        // The marker is labelled with the town's name and level at its block coordinates; the
        // nether and end maps come last with no markers under them.
        assertTrue(markers.contains("set htown-set-towns: Towns (toggleable, shown)\n    Oakvale (Level 1) at 200, 64, 200"), markers);
        assertTrue(markers.endsWith("map world_nether\nmap world_the_end\n"), markers);
        plugin().getTownManager().addTownXp(town, 1000);
        assertTrue(run("show markers").contains("Oakvale (Level 2) at 200, 64, 200"));

        // After the restart the markers are rebuilt from stored towns, so the Level 2 label must
        // come back.
        restart("BlueMap");
        assertTrue(run("show markers").contains("Oakvale (Level 2) at 200, 64, 200"));
        // Alex has to stand in the town for unclaim to find it.
        run("join Alex", "move Alex 200 64 200", "cmd Alex town unclaim");
        assertFalse(run("show markers").contains("Oakvale"));
    }

    @Test
    void noOwnMarkerWhileHereNavyIsEnabled() throws Exception {
        start("BlueMap", "HereNavy");
        oakvale();
        // While HereNavy is loaded, SollaRel adds no marker of its own.
        assertFalse(run("show markers").contains("Oakvale"));
    }
}
