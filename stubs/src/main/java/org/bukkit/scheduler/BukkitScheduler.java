// Stand-in for the Paper server API, written for SollaRel's runner and tests; not the real Paper.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

/** Runs tasks on the server's tick clock; the runner and tests advance it with tick(). */
public class BukkitScheduler {
    private final class Task implements BukkitTask {
        private final Runnable body;
        private final long period;
        private long due;
        private boolean cancelled;

        Task(Runnable body, long delay, long period) {
            this.body = body;
            this.due = now + delay;
            this.period = period;
        }

        @Override
        public void cancel() {
            cancelled = true;
            tasks.remove(this);
        }
    }

    private final List<Task> tasks = new ArrayList<>();
    private long now;

    public long getCurrentTick() {
        return now;
    }

    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return runTaskTimer(plugin, task, 0, 0);
    }

    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        return runTaskTimer(plugin, task, delay, 0);
    }

    /** A period of 0 runs the task once. */
    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        Task t = new Task(task, Math.max(0, delay), period);
        tasks.add(t);
        return t;
    }

    /** Advances the clock by one tick and runs what is due. */
    public void tick() {
        now++;
        runDue();
    }

    /** Runs every task due by now, including ones scheduled while running. */
    public void runDue() {
        boolean ran = true;
        while (ran) {
            ran = false;
            for (Task t : new ArrayList<>(tasks)) {
                if (!t.cancelled && t.due <= now) {
                    ran = true;
                    if (t.period > 0) {
                        t.due += t.period;
                    } else {
                        tasks.remove(t);
                    }
                    t.body.run();
                }
            }
        }
    }
}
