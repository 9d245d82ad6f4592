// Stand-in for the API of PAC, the plug-in that counts clicks.
package me.themuhammed2188.pac.api;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class PACAPI {

	public PACAPI(JavaPlugin plugin) {
	}

	public PACPlayer getPlayer(Player player) {
		return new PACPlayer(player);
	}

	public static class PACPlayer {
		private final Player player;

		PACPlayer(Player player) {
			this.player = player;
		}

		// The clicks that the player made in the last 20 ticks (one second) of server time.
		public int getCPS() {
			long now = Bukkit.getServer().tick;
			return (int) player.clicks.stream().filter(tick -> tick > now - 20).count();
		}
	}
}
