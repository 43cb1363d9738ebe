/*
 * Acts as the plugin's entry point, wiring the town system together when the plugin is enabled and
 * tearing it down when it is disabled. On enable it builds the managers, fills the town cache, and
 * hooks BlueMap only if that plugin is already enabled. It then registers the two listeners and
 * the sollarel command and starts two repeating tasks. On disable it cancels those tasks,
 * unregisters the map hook, removes holograms and closes the database. Other code reaches the
 * shared components through the getters, or through getInstance once onEnable has set it.
 */
package com.sollarel.sollarel;

import com.sollarel.sollarel.command.SollaRelCommand;
import com.sollarel.sollarel.database.DatabaseManager;
import com.sollarel.sollarel.gui.TownStatusGUI;
import com.sollarel.sollarel.hereroleplay.HereRolePlayHelper;
import com.sollarel.sollarel.integration.BlueMapHook;
import com.sollarel.sollarel.listener.FoodBinListener;
import com.sollarel.sollarel.listener.TownListener;
import com.sollarel.sollarel.task.DailyTaskManager;
import com.sollarel.sollarel.task.FoodBinFeedTask;
import com.sollarel.sollarel.town.Town;
import com.sollarel.sollarel.town.TownManager;

import java.time.LocalDate;

import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

public final class SollaRelPlugin extends JavaPlugin {

    /**
     * Null until onEnable runs its first line, then this plugin object.
     */
    private static SollaRelPlugin instance;
    private DatabaseManager databaseManager;
    private TownManager townManager;
    private DailyTaskManager dailyTaskManager;
    private TownStatusGUI statusGUI;
    private HereRolePlayHelper hereRolePlayHelper;
    private TownListener townListener;

    private FoodBinListener foodBinListener;
    /**
     * Stays null when BlueMap was not enabled at startup, so callers of getBlueMapHook must handle
     * null.
     */
    private BlueMapHook blueMapHook;
    /**
     * Task handles are kept only so onDisable can cancel them; they stay null if onEnable stopped
     * before scheduling.
     */
    private BukkitTask feedTask;
    private BukkitTask beaconTask;

    @Override
    public void onEnable() {
        instance = this;

        // Initialize primary components
        this.databaseManager = new DatabaseManager(this);
        this.townManager = new TownManager(this);
        this.dailyTaskManager = new DailyTaskManager(this);
        this.statusGUI = new TownStatusGUI(this);
        this.hereRolePlayHelper = new HereRolePlayHelper();
        // The helper is set up by a separate init call after construction, not by its constructor.
        this.hereRolePlayHelper.init();

        // Load towns cache
        this.townManager.loadAllTowns();

        // Hook BlueMap if active
        if (getServer().getPluginManager().isPluginEnabled("BlueMap")) {
            this.blueMapHook = new BlueMapHook(this);
        }

        // Register Listeners
        this.townListener = new TownListener(this);
        this.foodBinListener = new FoodBinListener(this);
        getServer().getPluginManager().registerEvents(townListener, this);
        getServer().getPluginManager().registerEvents(foodBinListener, this);

        // Register Command
        SollaRelCommand cmd = new SollaRelCommand(this);
        getCommand("sollarel").setExecutor(cmd);
        getCommand("sollarel").setTabCompleter(cmd);

        // Run Recurring Tasks
        // Food bin feed loop every 10 seconds (200 ticks)
        this.feedTask = new FoodBinFeedTask(this).runTaskTimer(this, 100L, 200L);

        // Beacon effects application loop and date-change check every 4 seconds
        this.beaconTask = new BukkitRunnable() {
            // Seeded when the task object is built, so the first refresh happens only when the
            // system-default-zone calendar day next changes.
            private String lastCheckedDate = LocalDate.now().toString();

            @Override
            public void run() {
                townManager.applyBeaconEffects();

                // Check for date change
                String currentDate = LocalDate.now().toString();
                // True at most once per day change, on the first run after midnight, which is up
                // to 80 ticks late; every cached town's hologram is then redrawn.
                if (!currentDate.equals(lastCheckedDate)) {
                    lastCheckedDate = currentDate;
                    // Refresh all town holograms
                    for (Town town : townManager.getTowns().values()) {
                        townManager.updateHologram(town);
                    }
                }
            }
        }.runTaskTimer(this, 40L, 80L);

        getLogger().info("SollaRel enabled!");
    }

    @Override
    public void onDisable() {
        // Cancel recurring tasks
        if (feedTask != null) {
            feedTask.cancel();
        }
        if (beaconTask != null) {
            beaconTask.cancel();
        }
        if (blueMapHook != null) {
            blueMapHook.unregister();
        }
        // Cleanup holograms
        if (townManager != null) {
            townManager.removeAllHolograms();
        }
        // Shutdown DB
        if (databaseManager != null) {
            databaseManager.closeConnection();
        }
        getLogger().info("SollaRel disabled!");
    }

    public static SollaRelPlugin getInstance() {
        return instance;
    }

    public DatabaseManager getDatabaseManager() {
        return databaseManager;
    }

    public TownManager getTownManager() {
        return townManager;
    }

    public DailyTaskManager getDailyTaskManager() {
        return dailyTaskManager;
    }

    public TownStatusGUI getStatusGUI() {
        return statusGUI;
    }

    public HereRolePlayHelper getHereRolePlayHelper() {
        return hereRolePlayHelper;
    }

    public TownListener getTownListener() {
        return townListener;
    }

    public FoodBinListener getFoodBinListener() {
        return foodBinListener;
    }

    public BlueMapHook getBlueMapHook() {
        return blueMapHook;
    }
}
