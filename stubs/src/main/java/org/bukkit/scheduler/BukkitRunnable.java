// Stand-in for the Bukkit server API.
package org.bukkit.scheduler;

import org.bukkit.Server;
import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {
	private long next, period;
	private boolean cancelled;

	public void runTaskTimer(JavaPlugin plugin, long delay, long period) {
		Server server = plugin.getServer();
		this.next = server.tick + delay;
		this.period = period;
		server.tasks.add(this);
	}

	public void cancel() {
		cancelled = true;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	// Runs the task when it is due at this tick.
	public void tick(long tick) {
		if(!cancelled && tick >= next) {
			next += period;
			run();
		}
	}
}
