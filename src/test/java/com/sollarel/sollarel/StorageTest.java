/*
 * Checks that SollaRel's SQLite file keeps towns and daily quest progress across a restart, adds
 * later columns to an older daily_tasks table, and deletes a town's rows on unclaim. The tests
 * open the plug-in's towns.db through JDBC in the runner's temporary folder, so they can create
 * tables before start and read columns afterwards.
 */
package com.sollarel.sollarel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.jupiter.api.Test;

class StorageTest extends PluginTestBase {

    private Connection db() throws SQLException {
        // Creating plugins/SollaRel first lets a test open towns.db before the plug-in has ever
        // run.
        File folder = dir.resolve("plugins/SollaRel").toFile();
        folder.mkdirs();
        return DriverManager.getConnection("jdbc:sqlite:" + new File(folder, "towns.db").getAbsolutePath());
    }

    /**
     * Returns column 1 of the query result, both for count(*) and for a single stored value.
     */
    private int count(String sql) throws SQLException {
        try (Connection c = db(); Statement s = c.createStatement(); ResultSet rs = s.executeQuery(sql)) {
            return rs.getInt(1);
        }
    }

    @Test
    void townsAndTodaysProgressComeBackAfterARestart() throws Exception {
        start();
        oakvale();
        // A torch and a lantern are two light placements, which must reload as Progress 2 / 10.
        run("place Alex 201 64 201 TORCH", "place Alex 201 64 202 LANTERN");
        // 1500 XP passes the 1000 needed for level 2, and level 3 needs 3000, so the status must
        // read 500 / 2000.
        plugin().getTownManager().addTownXp(plugin().getTownManager().getTowns().values().iterator().next(), 1500);
        restart();
        String out = run("join Alex", "move Alex 200 64 200", "cmd Alex town list", "cmd Alex town status");
        assertTrue(out.contains(" - Oakvale (Level 2) at [200, 64, 200]"), out);
        assertTrue(out.contains("Progression: 500 / 2000 XP") && out.contains("Light the Streets\" |  | Progress: 2 / 10"), out);
        assertTrue(run("cmd Alex town unclaim").contains("successfully disbanded"));
    }

    @Test
    void anOlderDailyTasksTableGetsTheLaterColumns() throws Exception {
        try (Connection c = db(); Statement s = c.createStatement()) {
            // Creates daily_tasks without the light, crop and other later columns; start must add
            // them and keep the table.
            s.execute("CREATE TABLE daily_tasks (townUuid TEXT, date TEXT, feedCount INTEGER, feedTarget INTEGER, "
                    + "breedCount INTEGER, breedTarget INTEGER, blockCount INTEGER, blockTarget INTEGER, "
                    + "workstationCount INTEGER, workstationTarget INTEGER, mobCount INTEGER, mobTarget INTEGER, "
                    + "golemCount INTEGER, golemTarget INTEGER, PRIMARY KEY (townUuid, date));");
        }
        start();
        oakvale();
        run("place Alex 201 64 201 TORCH", "place Alex 202 64 201 OAK_FENCE");
        // These columns exist only if the upgrade added them; the torch must land in lightCount
        // and the fence in the older blockCount.
        assertEquals(1, count("SELECT count(*) FROM pragma_table_info('daily_tasks') WHERE name = 'plantCropsTargetII'"));
        assertEquals(1, count("SELECT lightCount FROM daily_tasks"));
        assertEquals(1, count("SELECT blockCount FROM daily_tasks"));
    }

    @Test
    void unclaimRemovesTheTownsRows() throws Exception {
        start();
        oakvale();
        run("place Alex 201 64 201 TORCH");
        // One placement is enough to create today's row for the town.
        assertEquals(1, count("SELECT count(*) FROM daily_tasks"));
        run("cmd Alex town unclaim");
        assertEquals(0, count("SELECT count(*) FROM towns"));
        assertEquals(0, count("SELECT count(*) FROM daily_tasks"));
    }
}
