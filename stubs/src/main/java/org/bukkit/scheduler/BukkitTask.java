// Stand-in for the Paper server API, written for SollaRel's runner and tests; not the real Paper.
package org.bukkit.scheduler;

public interface BukkitTask {
    void cancel();
}
