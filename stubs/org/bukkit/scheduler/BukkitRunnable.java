// Stand-in for Bukkit's tasks: run on the server's scheduler threads, a tick being 50 ms.
package org.bukkit.scheduler;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {
    private ScheduledFuture<?> task;

    // Synchronized: a task cancelling itself on its first run waits until it is scheduled.
    public synchronized void cancel() {
        task.cancel(false);
    }

    public synchronized void runTaskTimerAsynchronously(JavaPlugin plugin, long delay, long period) {
        task = plugin.getServer().scheduler.scheduleAtFixedRate(this::runLogged, delay * 50, period * 50, TimeUnit.MILLISECONDS);
    }

    public synchronized void runTaskLaterAsynchronously(JavaPlugin plugin, long delay) {
        task = plugin.getServer().scheduler.schedule(this::runLogged, delay * 50, TimeUnit.MILLISECONDS);
    }

    // As on a server, an exception is printed and the task goes on.
    private void runLogged() {
        try {
            run();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }
}
