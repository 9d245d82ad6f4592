// Stand-in for the Bukkit server API.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.command.CommandSender;

// Holds no permission. Clicks cps[k] times in second k, from the start again when the list runs out.
public class Player extends CommandSender {
	private final int[] cps;
	public final List<Long> clicks = new ArrayList<>();

	public Player(String name, int... cps) {
		super(name);
		this.cps = cps;
	}

	public boolean isOnline() {
		return true;
	}

	@Override
	public boolean hasPermission(String permission) {
		return false;
	}

	// Records the clicks at this tick (from 1), each second's clicks spread over its 20 ticks.
	public void tick(long tick) {
		long n = cps[(int) ((tick - 1) / 20 % cps.length)], step = (tick - 1) % 20;
		for(long c = (step + 1) * n / 20 - step * n / 20; c > 0; c--) {
			clicks.add(tick);
		}
	}
}
