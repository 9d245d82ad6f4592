// Stand-in for the Bukkit server API.
package org.bukkit;

import org.bukkit.command.CommandSender;

public final class Bukkit {
	/**
	 * Each new Server replaces this; Bukkit refuses a second server.
	 */
	static Server server;

	public static Server getServer() {
		return server;
	}

	public static void dispatchCommand(CommandSender sender, String commandLine) {
		server.dispatchCommand(sender, commandLine);
	}
}
