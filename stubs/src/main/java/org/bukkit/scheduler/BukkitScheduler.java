// Stand-in for the Bukkit API (stubs/): only what xHubBlocks and the console call.
package org.bukkit.scheduler;

import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Synchronous tasks run on the server's main thread, the earliest on the next tick; asynchronous
 * ones run at once on a pool of their own.
 */
public class BukkitScheduler {

    private final List<Map.Entry<Long, Runnable>> tasks = new ArrayList<>();
    private final ExecutorService async = Executors.newCachedThreadPool();
    private long currentTick;

    public void runTask(JavaPlugin plugin, Runnable task) { runTaskLater(plugin, task, 1); }

    public synchronized void runTaskLater(JavaPlugin plugin, Runnable task, long delay) {
        tasks.add(new SimpleEntry<>(currentTick + Math.max(1, delay), task));
    }

    public void runTaskAsynchronously(JavaPlugin plugin, Runnable task) { async.execute(task); }

    /**
     * Called by the main thread 20 times a second.
     */
    public void tick() {
        List<Runnable> due = new ArrayList<>();
        synchronized (this) {
            currentTick++;
            for (Iterator<Map.Entry<Long, Runnable>> it = tasks.iterator(); it.hasNext(); ) {
                Map.Entry<Long, Runnable> task = it.next();
                if (task.getKey() <= currentTick) {
                    due.add(task.getValue());
                    it.remove();
                }
            }
        }
        for (Runnable task : due) {
            try {
                task.run();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Waits for the asynchronous tasks already handed in, as a stopping server does.
     */
    public void finishAsync() throws InterruptedException {
        async.shutdown();
        async.awaitTermination(30, TimeUnit.SECONDS);
    }
}
