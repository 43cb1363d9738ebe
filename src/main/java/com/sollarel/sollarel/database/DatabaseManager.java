/*
 * Keeps towns and each town's per-day task progress in an SQLite file, towns.db, inside the
 * plugin's data folder. The constructor makes that folder, then creates both tables and adds any
 * later columns to an older daily_tasks table. Every save, load and delete gets its connection
 * from getConnection, which caches one connection and reopens it once closed. Each of those
 * operations opens it in try-with-resources, so the connection is closed at the end of every call
 * and reopened by the next one. SQL errors are caught and logged rather than thrown, so loads fall
 * back to null or to whatever rows were read.
 */
package com.sollarel.sollarel.database;

import com.sollarel.sollarel.task.DailyTaskState;
import com.sollarel.sollarel.town.Town;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.plugin.Plugin;

/**
 * All table and column names live only in this class, so callers deal in Town and DailyTaskState
 * objects and never see SQL, connections or result sets.
 */
public class DatabaseManager {

    private final Plugin plugin;
    private final File dbFile;
    /**
     * Null until the first getConnection call; after that it is closed again at the end of each
     * operation by try-with-resources, which is why getConnection checks isClosed as well as null.
     */
    private Connection connection;

    public DatabaseManager(Plugin plugin) {
        this.plugin = plugin;
        // SQLite creates a missing database file on first connect but not missing parent
        // directories, so the data folder is made here, before initDatabase opens the file.
        this.dbFile = new File(plugin.getDataFolder(), "towns.db");
        // If the folder still can't be made, the connect inside initDatabase throws and the
        // failure is logged there instead of stopping construction.
        if (!plugin.getDataFolder().exists()) {
            plugin.getDataFolder().mkdirs();
        }
        // Runs once, at construction, so both tables exist before any save or load; if it fails
        // the object is still built and each later call logs its own SQL error.
        initDatabase();
    }

    /**
     * Opens the connection lazily and reopens it whenever the previous caller's try-with-resources
     * has closed it. Being synchronized, two threads can't both see a closed connection and each
     * open a new one.
     */
    private synchronized Connection getConnection() throws SQLException {
        if (connection == null || connection.isClosed()) {
            try {
                // Loads the SQLite driver class so DriverManager can find it. A missing driver is
                // only logged; the connect below then throws SQLException because no driver
                // accepts the URL, and that reaches the caller's catch.
                Class.forName("org.sqlite.JDBC");
            } catch (ClassNotFoundException e) {
                plugin.getLogger().severe("SQLite JDBC driver not found!");
            }
            // The URL is the jdbc:sqlite: prefix followed by the absolute path of towns.db, so the
            // file is found no matter what the working directory is.
            connection = DriverManager.getConnection("jdbc:sqlite:" + dbFile.getAbsolutePath());
        }
        return connection;
    }

    /**
     * Not synchronized, but it is only called from the constructor, before the object can be
     * shared. Closing conn at the end of this try also closes the cached connection, so the first
     * later operation reopens it.
     */
    private void initDatabase() {
        // Both CREATE statements use IF NOT EXISTS, so on an existing file they change nothing. An
        // older daily_tasks table keeps its old column set, and the ALTERs below fill in the rest.
        // The composite key on townUuid and date allows one row per town per date.
        try (Connection conn = getConnection();
             Statement stmt = conn.createStatement()) {
            
            // Towns table
            stmt.execute(
                "CREATE TABLE IF NOT EXISTS towns (" +
                "uuid TEXT PRIMARY KEY, " +
                "name TEXT, " +
                "world TEXT, " +
                "centerX REAL, " +
                "centerY REAL, " +
                "centerZ REAL, " +
                "radius REAL, " +
                "creatorUuid TEXT, " +
                "level INTEGER, " +
                "xp REAL, " +
                "createdAt INTEGER" +
                ");"
            );

            // Daily Tasks table
            stmt.execute(
                "CREATE TABLE IF NOT EXISTS daily_tasks (" +
                "townUuid TEXT, " +
                "date TEXT, " +
                "feedCount INTEGER, " +
                "feedTarget INTEGER, " +
                "breedCount INTEGER, " +
                "breedTarget INTEGER, " +
                "blockCount INTEGER, " +
                "blockTarget INTEGER, " +
                "workstationCount INTEGER, " +
                "workstationTarget INTEGER, " +
                "mobCount INTEGER, " +
                "mobTarget INTEGER, " +
                "golemCount INTEGER, " +
                "golemTarget INTEGER, " +
                "lightCount INTEGER DEFAULT 0, " +
                "lightTarget INTEGER DEFAULT 10, " +
                "tradeCount INTEGER DEFAULT 0, " +
                "tradeTarget INTEGER DEFAULT 3, " +
                "roadCount INTEGER DEFAULT 0, " +
                "roadTarget INTEGER DEFAULT 10, " +
                "breedAnimalsCount INTEGER DEFAULT 0, " +
                "breedAnimalsTarget INTEGER DEFAULT 0, " +
                "layTrapsCount INTEGER DEFAULT 0, " +
                "layTrapsTarget INTEGER DEFAULT 0, " +
                "collectWoolCount INTEGER DEFAULT 0, " +
                "collectWoolTarget INTEGER DEFAULT 0, " +
                "placeBedsCount INTEGER DEFAULT 0, " +
                "placeBedsTarget INTEGER DEFAULT 0, " +
                "blockCountII INTEGER DEFAULT 0, " +
                "blockTargetII INTEGER DEFAULT 0, " +
                "breedCountII INTEGER DEFAULT 0, " +
                "breedTargetII INTEGER DEFAULT 0, " +
                "breedAnimalsCountII INTEGER DEFAULT 0, " +
                "breedAnimalsTargetII INTEGER DEFAULT 0, " +
                "placeBedsCountII INTEGER DEFAULT 0, " +
                "placeBedsTargetII INTEGER DEFAULT 0, " +
                "collectWoolCountII INTEGER DEFAULT 0, " +
                "collectWoolTargetII INTEGER DEFAULT 0, " +
                "blockCountIII INTEGER DEFAULT 0, " +
                "blockTargetIII INTEGER DEFAULT 0, " +
                "tillSoilCount INTEGER DEFAULT 0, " +
                "tillSoilTarget INTEGER DEFAULT 0, " +
                "plantCropsCount INTEGER DEFAULT 0, " +
                "plantCropsTarget INTEGER DEFAULT 0, " +
                "tillSoilCountII INTEGER DEFAULT 0, " +
                "tillSoilTargetII INTEGER DEFAULT 0, " +
                "plantCropsCountII INTEGER DEFAULT 0, " +
                "plantCropsTargetII INTEGER DEFAULT 0, " +
                "PRIMARY KEY (townUuid, date)" +
                ");"
            );
            
            // Add columns that may be missing from older databases; errors for existing columns are ignored
            try (Statement alterStmt = conn.createStatement()) {
                // Each ALTER has its own try, so one failure can't skip the rest. On a freshly
                // created table every ALTER fails, because the CREATE already has the column. On
                // an older table, rows already stored take the column's DEFAULT; for example, an
                // old row reads lightTarget 10 and tradeTarget 3 afterwards. Any other error here
                // is swallowed the same way.
                try { alterStmt.execute("ALTER TABLE daily_tasks ADD COLUMN lightCount INTEGER DEFAULT 0;"); } catch (SQLException ex) {}
                try { alterStmt.execute("ALTER TABLE daily_tasks ADD COLUMN lightTarget INTEGER DEFAULT 10;"); } catch (SQLException ex) {}
                try { alterStmt.execute("ALTER TABLE daily_tasks ADD COLUMN tradeCount INTEGER DEFAULT 0;"); } catch (SQLException ex) {}
                try { alterStmt.execute("ALTER TABLE daily_tasks ADD COLUMN tradeTarget INTEGER DEFAULT 3;"); } catch (SQLException ex) {}
                try { alterStmt.execute("ALTER TABLE daily_tasks ADD COLUMN roadCount INTEGER DEFAULT 0;"); } catch (SQLException ex) {}
                try { alterStmt.execute("ALTER TABLE daily_tasks ADD COLUMN roadTarget INTEGER DEFAULT 10;"); } catch (SQLException ex) {}
                try { alterStmt.execute("ALTER TABLE daily_tasks ADD COLUMN breedAnimalsCount INTEGER DEFAULT 0;"); } catch (SQLException ex) {}
                try { alterStmt.execute("ALTER TABLE daily_tasks ADD COLUMN breedAnimalsTarget INTEGER DEFAULT 0;"); } catch (SQLException ex) {}
                try { alterStmt.execute("ALTER TABLE daily_tasks ADD COLUMN layTrapsCount INTEGER DEFAULT 0;"); } catch (SQLException ex) {}
                try { alterStmt.execute("ALTER TABLE daily_tasks ADD COLUMN layTrapsTarget INTEGER DEFAULT 0;"); } catch (SQLException ex) {}
                try { alterStmt.execute("ALTER TABLE daily_tasks ADD COLUMN collectWoolCount INTEGER DEFAULT 0;"); } catch (SQLException ex) {}
                try { alterStmt.execute("ALTER TABLE daily_tasks ADD COLUMN collectWoolTarget INTEGER DEFAULT 0;"); } catch (SQLException ex) {}
                try { alterStmt.execute("ALTER TABLE daily_tasks ADD COLUMN placeBedsCount INTEGER DEFAULT 0;"); } catch (SQLException ex) {}
                try { alterStmt.execute("ALTER TABLE daily_tasks ADD COLUMN placeBedsTarget INTEGER DEFAULT 0;"); } catch (SQLException ex) {}
                
                // Every column name in these groups must match the CREATE above and both
                // daily-task methods below. A column added to the CREATE but not here never
                // reaches older files, and loadDailyTask then fails on them and returns null.
                try { alterStmt.execute("ALTER TABLE daily_tasks ADD COLUMN blockCountII INTEGER DEFAULT 0;"); } catch (SQLException ex) {}
                try { alterStmt.execute("ALTER TABLE daily_tasks ADD COLUMN blockTargetII INTEGER DEFAULT 0;"); } catch (SQLException ex) {}
                try { alterStmt.execute("ALTER TABLE daily_tasks ADD COLUMN breedCountII INTEGER DEFAULT 0;"); } catch (SQLException ex) {}
                try { alterStmt.execute("ALTER TABLE daily_tasks ADD COLUMN breedTargetII INTEGER DEFAULT 0;"); } catch (SQLException ex) {}
                try { alterStmt.execute("ALTER TABLE daily_tasks ADD COLUMN breedAnimalsCountII INTEGER DEFAULT 0;"); } catch (SQLException ex) {}
                try { alterStmt.execute("ALTER TABLE daily_tasks ADD COLUMN breedAnimalsTargetII INTEGER DEFAULT 0;"); } catch (SQLException ex) {}
                try { alterStmt.execute("ALTER TABLE daily_tasks ADD COLUMN placeBedsCountII INTEGER DEFAULT 0;"); } catch (SQLException ex) {}
                try { alterStmt.execute("ALTER TABLE daily_tasks ADD COLUMN placeBedsTargetII INTEGER DEFAULT 0;"); } catch (SQLException ex) {}
                try { alterStmt.execute("ALTER TABLE daily_tasks ADD COLUMN collectWoolCountII INTEGER DEFAULT 0;"); } catch (SQLException ex) {}
                try { alterStmt.execute("ALTER TABLE daily_tasks ADD COLUMN collectWoolTargetII INTEGER DEFAULT 0;"); } catch (SQLException ex) {}
                
                // Same pattern again. Without an ALTER, a column that exists only in the CREATE
                // would be missing from every database file made before it was added.
                try { alterStmt.execute("ALTER TABLE daily_tasks ADD COLUMN blockCountIII INTEGER DEFAULT 0;"); } catch (SQLException ex) {}
                try { alterStmt.execute("ALTER TABLE daily_tasks ADD COLUMN blockTargetIII INTEGER DEFAULT 0;"); } catch (SQLException ex) {}
                try { alterStmt.execute("ALTER TABLE daily_tasks ADD COLUMN tillSoilCount INTEGER DEFAULT 0;"); } catch (SQLException ex) {}
                try { alterStmt.execute("ALTER TABLE daily_tasks ADD COLUMN tillSoilTarget INTEGER DEFAULT 0;"); } catch (SQLException ex) {}
                try { alterStmt.execute("ALTER TABLE daily_tasks ADD COLUMN plantCropsCount INTEGER DEFAULT 0;"); } catch (SQLException ex) {}
                try { alterStmt.execute("ALTER TABLE daily_tasks ADD COLUMN plantCropsTarget INTEGER DEFAULT 0;"); } catch (SQLException ex) {}
                
                try { alterStmt.execute("ALTER TABLE daily_tasks ADD COLUMN tillSoilCountII INTEGER DEFAULT 0;"); } catch (SQLException ex) {}
                try { alterStmt.execute("ALTER TABLE daily_tasks ADD COLUMN tillSoilTargetII INTEGER DEFAULT 0;"); } catch (SQLException ex) {}
                try { alterStmt.execute("ALTER TABLE daily_tasks ADD COLUMN plantCropsCountII INTEGER DEFAULT 0;"); } catch (SQLException ex) {}
                try { alterStmt.execute("ALTER TABLE daily_tasks ADD COLUMN plantCropsTargetII INTEGER DEFAULT 0;"); } catch (SQLException ex) {}
            }

        } catch (SQLException e) {
            // Only errors outside the per-column tries land here, such as the file not opening or
            // a CREATE failing; in that case the tables may be missing and later operations log
            // errors of their own.
            plugin.getLogger().severe("Failed to initialize database: " + e.getMessage());
        }
    }

    // --- Town Operations ---

    public synchronized void saveTown(Town town) {
        // INSERT OR REPLACE keyed on the uuid primary key: a new uuid inserts a row and a known
        // uuid replaces the whole row. This one method therefore serves for both creating and
        // updating a town, and it must supply every column each time.
        String sql = "INSERT OR REPLACE INTO towns (uuid, name, world, centerX, centerY, centerZ, radius, creatorUuid, level, xp, createdAt) " +
                     "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";
        try (Connection conn = getConnection();
             PreparedStatement ps = conn.prepareStatement(sql)) {
            // Parameter indices 1 to 11 follow the column order listed in the SQL above;
            // reordering one without the other silently swaps values between columns.
            ps.setString(1, town.getUuid().toString());
            ps.setString(2, town.getName());
            ps.setString(3, town.getWorldName());
            ps.setDouble(4, town.getCenterX());
            ps.setDouble(5, town.getCenterY());
            ps.setDouble(6, town.getCenterZ());
            ps.setDouble(7, town.getRadius());
            ps.setString(8, town.getCreatorUUID().toString());
            ps.setInt(9, town.getLevel());
            ps.setDouble(10, town.getXp());
            // createdAt is stored as an INTEGER through setLong, and loadTown and loadAllTowns
            // read it back with getLong, so the full long value survives the round trip.
            ps.setLong(11, town.getCreatedAt());
            ps.executeUpdate();
        } catch (SQLException e) {
            plugin.getLogger().severe("Failed to save town " + town.getName() + ": " + e.getMessage());
        }
    }

    /**
     * Returns null both when no row has this uuid and when the query fails, so the return value
     * alone doesn't tell the two cases apart; the log does.
     */
    public synchronized Town loadTown(UUID uuid) {
        String sql = "SELECT * FROM towns WHERE uuid = ?;";
        try (Connection conn = getConnection();
             PreparedStatement ps = conn.prepareStatement(sql)) {
            ps.setString(1, uuid.toString());
            try (ResultSet rs = ps.executeQuery()) {
                // Because uuid is the primary key at most one row can match, so a single if
                // replaces a loop.
                if (rs.next()) {
                    // Columns are read by name, so the column order of SELECT * doesn't matter.
                    // The constructor arguments follow the same order in which saveTown binds its
                    // parameters.
                    return new Town(
                        UUID.fromString(rs.getString("uuid")),
                        rs.getString("name"),
                        rs.getString("world"),
                        rs.getDouble("centerX"),
                        rs.getDouble("centerY"),
                        rs.getDouble("centerZ"),
                        rs.getDouble("radius"),
                        UUID.fromString(rs.getString("creatorUuid")),
                        rs.getInt("level"),
                        rs.getDouble("xp"),
                        rs.getLong("createdAt")
                    );
                }
            }
        } catch (SQLException e) {
            plugin.getLogger().severe("Failed to load town " + uuid + ": " + e.getMessage());
        }
        return null;
    }

    /**
     * Builds a fresh list on each call. It is empty when the table is empty or the query fails
     * before the first row. If a failure happens partway through the scan, the towns already read
     * stay in the list and are returned.
     */
    public synchronized List<Town> loadAllTowns() {
        List<Town> list = new ArrayList<>();
        String sql = "SELECT * FROM towns;";
        try (Connection conn = getConnection();
             Statement stmt = conn.createStatement();
             ResultSet rs = stmt.executeQuery(sql)) {
            while (rs.next()) {
                list.add(new Town(
                    UUID.fromString(rs.getString("uuid")),
                    rs.getString("name"),
                    rs.getString("world"),
                    rs.getDouble("centerX"),
                    rs.getDouble("centerY"),
                    rs.getDouble("centerZ"),
                    rs.getDouble("radius"),
                    UUID.fromString(rs.getString("creatorUuid")),
                    rs.getInt("level"),
                    rs.getDouble("xp"),
                    rs.getLong("createdAt")
                ));
            }
        } catch (SQLException e) {
            plugin.getLogger().severe("Failed to load all towns: " + e.getMessage());
        }
        return list;
    }

    /**
     * Removes the town row, then every daily_tasks row for it, one per saved date. With JDBC's
     * default auto-commit each DELETE commits on its own, so if the second one fails the town is
     * gone but its task rows remain. An unknown uuid simply matches no rows in either table.
     */
    public synchronized void deleteTown(UUID uuid) {
        try (Connection conn = getConnection();
             PreparedStatement psTown = conn.prepareStatement("DELETE FROM towns WHERE uuid = ?;");
             PreparedStatement psTasks = conn.prepareStatement("DELETE FROM daily_tasks WHERE townUuid = ?;")) {
            psTown.setString(1, uuid.toString());
            psTown.executeUpdate();
            psTasks.setString(1, uuid.toString());
            psTasks.executeUpdate();
        } catch (SQLException e) {
            plugin.getLogger().severe("Failed to delete town " + uuid + ": " + e.getMessage());
        }
    }

    // --- DailyTask Operations ---

    public synchronized void saveDailyTask(DailyTaskState state) {
        // INSERT OR REPLACE keyed on townUuid and date: saving the same town and date again
        // overwrites that day's row, while a new date adds another row, so earlier days stay until
        // deleteTown. The 48 column names, the placeholders and the setter indices below must stay
        // in the same order. Adding a task column therefore needs all three, plus a CREATE entry,
        // an ALTER and a read in loadDailyTask.
        String sql = "INSERT OR REPLACE INTO daily_tasks (townUuid, date, feedCount, feedTarget, breedCount, breedTarget, " +
                     "blockCount, blockTarget, workstationCount, workstationTarget, mobCount, mobTarget, golemCount, golemTarget, " +
                     "lightCount, lightTarget, tradeCount, tradeTarget, roadCount, roadTarget, " +
                     "breedAnimalsCount, breedAnimalsTarget, layTrapsCount, layTrapsTarget, " +
                     "collectWoolCount, collectWoolTarget, placeBedsCount, placeBedsTarget, " +
                     "blockCountII, blockTargetII, breedCountII, breedTargetII, breedAnimalsCountII, breedAnimalsTargetII, placeBedsCountII, placeBedsTargetII, collectWoolCountII, collectWoolTargetII, " +
                     "blockCountIII, blockTargetIII, tillSoilCount, tillSoilTarget, plantCropsCount, plantCropsTarget, tillSoilCountII, tillSoilTargetII, plantCropsCountII, plantCropsTargetII) " +
                     "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";
        try (Connection conn = getConnection();
             PreparedStatement ps = conn.prepareStatement(sql)) {
            ps.setString(1, state.getTownUuid().toString());
            // The date text is stored exactly as given, and loadDailyTask matches it by plain
            // string equality, so the same format must be used both when saving and when loading a
            // day.
            ps.setString(2, state.getDate());
            ps.setInt(3, state.getFeedCount());
            ps.setInt(4, state.getFeedTarget());
            ps.setInt(5, state.getBreedCount());
            ps.setInt(6, state.getBreedTarget());
            ps.setInt(7, state.getBlockCount());
            ps.setInt(8, state.getBlockTarget());
            ps.setInt(9, state.getWorkstationCount());
            ps.setInt(10, state.getWorkstationTarget());
            ps.setInt(11, state.getMobCount());
            ps.setInt(12, state.getMobTarget());
            ps.setInt(13, state.getGolemCount());
            ps.setInt(14, state.getGolemTarget());
            ps.setInt(15, state.getLightCount());
            ps.setInt(16, state.getLightTarget());
            ps.setInt(17, state.getTradeCount());
            ps.setInt(18, state.getTradeTarget());
            ps.setInt(19, state.getRoadCount());
            ps.setInt(20, state.getRoadTarget());
            ps.setInt(21, state.getBreedAnimalsCount());
            ps.setInt(22, state.getBreedAnimalsTarget());
            ps.setInt(23, state.getLayTrapsCount());
            ps.setInt(24, state.getLayTrapsTarget());
            ps.setInt(25, state.getCollectWoolCount());
            ps.setInt(26, state.getCollectWoolTarget());
            ps.setInt(27, state.getPlaceBedsCount());
            ps.setInt(28, state.getPlaceBedsTarget());
            ps.setInt(29, state.getBlockCountII());
            ps.setInt(30, state.getBlockTargetII());
            ps.setInt(31, state.getBreedCountII());
            ps.setInt(32, state.getBreedTargetII());
            ps.setInt(33, state.getBreedAnimalsCountII());
            ps.setInt(34, state.getBreedAnimalsTargetII());
            ps.setInt(35, state.getPlaceBedsCountII());
            ps.setInt(36, state.getPlaceBedsTargetII());
            ps.setInt(37, state.getCollectWoolCountII());
            ps.setInt(38, state.getCollectWoolTargetII());
            ps.setInt(39, state.getBlockCountIII());
            ps.setInt(40, state.getBlockTargetIII());
            ps.setInt(41, state.getTillSoilCount());
            ps.setInt(42, state.getTillSoilTarget());
            ps.setInt(43, state.getPlantCropsCount());
            ps.setInt(44, state.getPlantCropsTarget());
            ps.setInt(45, state.getTillSoilCountII());
            ps.setInt(46, state.getTillSoilTargetII());
            ps.setInt(47, state.getPlantCropsCountII());
            ps.setInt(48, state.getPlantCropsTargetII());
            // Because every column is bound here, the table's DEFAULT values never apply to rows
            // written by this method; they only fill in rows that already existed when an ALTER
            // added the column.
            ps.executeUpdate();
        } catch (SQLException e) {
            plugin.getLogger().severe("Failed to save daily task for town " + state.getTownUuid() + ": " + e.getMessage());
        }
    }

    /**
     * Returns null when there is no row for that town and date, or when the query fails. In JDBC,
     * getInt returns 0 for an SQL NULL, so any empty count or target comes back as 0.
     */
    public synchronized DailyTaskState loadDailyTask(UUID townUuid, String date) {
        String sql = "SELECT * FROM daily_tasks WHERE townUuid = ? AND date = ?;";
        try (Connection conn = getConnection();
             PreparedStatement ps = conn.prepareStatement(sql)) {
            ps.setString(1, townUuid.toString());
            ps.setString(2, date);
            try (ResultSet rs = ps.executeQuery()) {
                if (rs.next()) {
                    // Values are read by name but passed in the same order saveDailyTask binds
                    // them. A column missing from the table makes getInt throw SQLException, which
                    // is logged below, and the method then returns null.
                    return new DailyTaskState(
                        UUID.fromString(rs.getString("townUuid")),
                        rs.getString("date"),
                        rs.getInt("feedCount"),
                        rs.getInt("feedTarget"),
                        rs.getInt("breedCount"),
                        rs.getInt("breedTarget"),
                        rs.getInt("blockCount"),
                        rs.getInt("blockTarget"),
                        rs.getInt("workstationCount"),
                        rs.getInt("workstationTarget"),
                        rs.getInt("mobCount"),
                        rs.getInt("mobTarget"),
                        rs.getInt("golemCount"),
                        rs.getInt("golemTarget"),
                        rs.getInt("lightCount"),
                        rs.getInt("lightTarget"),
                        rs.getInt("tradeCount"),
                        rs.getInt("tradeTarget"),
                        rs.getInt("roadCount"),
                        rs.getInt("roadTarget"),
                        rs.getInt("breedAnimalsCount"),
                        rs.getInt("breedAnimalsTarget"),
                        rs.getInt("layTrapsCount"),
                        rs.getInt("layTrapsTarget"),
                        rs.getInt("collectWoolCount"),
                        rs.getInt("collectWoolTarget"),
                        rs.getInt("placeBedsCount"),
                        rs.getInt("placeBedsTarget"),
                        rs.getInt("blockCountII"),
                        rs.getInt("blockTargetII"),
                        rs.getInt("breedCountII"),
                        rs.getInt("breedTargetII"),
                        rs.getInt("breedAnimalsCountII"),
                        rs.getInt("breedAnimalsTargetII"),
                        rs.getInt("placeBedsCountII"),
                        rs.getInt("placeBedsTargetII"),
                        rs.getInt("collectWoolCountII"),
                        rs.getInt("collectWoolTargetII"),
                        rs.getInt("blockCountIII"),
                        rs.getInt("blockTargetIII"),
                        rs.getInt("tillSoilCount"),
                        rs.getInt("tillSoilTarget"),
                        rs.getInt("plantCropsCount"),
                        rs.getInt("plantCropsTarget"),
                        rs.getInt("tillSoilCountII"),
                        rs.getInt("tillSoilTargetII"),
                        rs.getInt("plantCropsCountII"),
                        rs.getInt("plantCropsTargetII")
                    );
                }
            }
        } catch (SQLException e) {
            plugin.getLogger().severe("Failed to load daily task for town " + townUuid + ": " + e.getMessage());
        }
        return null;
    }

    /**
     * Not synchronized, and it closes only the cached connection, ignoring any error from close.
     * Since every operation already closes the connection when it finishes, it is usually closed
     * by this point. A later operation would still reopen it through getConnection.
     */
    public void closeConnection() {
        if (connection != null) {
            try {
                connection.close();
            } catch (SQLException ignored) {}
        }
    }
}
