// Stand-in for the Bukkit server API.
package org.bukkit.command;

// The console: it holds every permission.
public class CommandSender {
	private final String name;

	public CommandSender(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public boolean hasPermission(String permission) {
		return true;
	}

	public void sendMessage(String message) {
		System.out.println("[" + name + "] " + message);
	}
}
