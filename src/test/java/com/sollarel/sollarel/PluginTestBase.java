package com.sollarel.sollarel;

import com.sollarel.sollarel.task.DailyTaskState;
import com.sollarel.sollarel.town.Town;

import java.nio.file.Path;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.entity.Entity;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

import standin.Runner;

/** Starts SollaRel on the stand-in server, as the runner does, and plays actions on it. */
abstract class PluginTestBase {
    @TempDir
    Path dir;
    Runner runner;

    void start(String... with) throws Exception {
        runner = new Runner(dir.toFile(), getClass().getClassLoader(), List.of(with));
    }

    void restart(String... with) throws Exception {
        runner.stop();
        start(with);
    }

    @AfterEach
    void stop() {
        if (runner != null) {
            runner.stop();
        }
    }

    String run(String... lines) {
        StringBuilder out = new StringBuilder();
        for (String line : lines) {
            out.append(runner.exec(line));
        }
        return out.toString();
    }

    SollaRelPlugin plugin() {
        return (SollaRelPlugin) runner.getServer().getPluginManager().getPlugin("SollaRel");
    }

    /** Alex walks into a village at 200 64 200 and names it Oakvale. */
    Town oakvale() {
        run("village 200 64 200", "join Alex", "move Alex 200 64 200", "chat Alex Oakvale");
        return plugin().getTownManager().getTowns().values().stream()
                .filter(t -> t.getName().equals("Oakvale")).findFirst().orElseThrow();
    }

    /** Raises a new level-1 town to the level through the XP it takes. */
    void levelTo(Town town, int level) {
        plugin().getTownManager().addTownXp(town, 500.0 * level * (level - 1));
    }

    DailyTaskState today(Town town) {
        return plugin().getDailyTaskManager().getDailyTask(town);
    }

    /** Spawns a mob and returns its id. */
    int spawn(String args) {
        Matcher m = Pattern.compile("#(\\d+)").matcher(run("spawn " + args));
        return m.find() ? Integer.parseInt(m.group(1)) : -1;
    }

    Entity entity(int id) {
        return runner.getServer().getWorld("world").getEntities().stream()
                .filter(e -> e.getEntityId() == id).findFirst().orElseThrow();
    }
}
