// Stand-in for the Bukkit server API.
package org.bukkit;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.yaml.snakeyaml.Yaml;

public class Server {
	public long tick;
	public final List<BukkitRunnable> tasks = new ArrayList<>();
	public final Map<String, Command> commands = new HashMap<>();
	private final Map<String, Player> players = new HashMap<>();
	private final CommandSender console = new CommandSender("CONSOLE");

	public Server() {
		Bukkit.server = this;
	}

	/**
	 * Only an exact, case-sensitive name matches here; Bukkit also matches the start of a name,
	 * ignoring case.
	 */
	public Player getPlayer(String name) {
		return players.get(name);
	}

	public CommandSender getConsoleSender() {
		return console;
	}

	// Loads the plug-in that plugin.yml names, with the data folder plugins/<name>/.
	@SuppressWarnings("unchecked")
	public void load() throws ReflectiveOperationException {
		Map<String, Object> description = new Yaml().load(getClass().getResourceAsStream("/plugin.yml"));
		((Map<String, Object>) description.get("commands")).keySet().forEach(name -> commands.put(name, new Command()));
		JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.server = this;
		plugin.dataFolder = new File("plugins", (String) description.get("name"));
		plugin.onEnable();
	}

	public void dispatchCommand(CommandSender sender, String commandLine) {
		System.out.println("[tick " + tick + "] " + sender.getName() + ": /" + commandLine);
		String[] words = commandLine.trim().split(" +");
		Command command = commands.get(words[0]);
		if(command != null && command.executor != null) {
			// The executor's result is dropped here; Bukkit sends the command's usage message when
			// it returns false.
			command.executor.onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
		}
	}

	public void tick() {
		tick++;
		players.values().forEach(player -> player.tick(tick));
		new ArrayList<>(tasks).forEach(task -> task.tick(tick));
		tasks.removeIf(BukkitRunnable::isCancelled);
	}

	// The example: players join (Steve=12,14,9 clicks per second), the plug-in loads, one command line is typed
	// at the console, or by the player that "Name:" names, and ticks run until no task is left.
	public static void main(String[] args) throws ReflectiveOperationException {
		Server server = new Server();
		int i = 0;
		for(; i < args.length && args[i].contains("="); i++) {
			String[] player = args[i].split("=");
			server.players.put(player[0], new Player(player[0], Arrays.stream(player[1].split(",")).mapToInt(Integer::parseInt).toArray()));
		}
		server.load();
		CommandSender sender = i < args.length && args[i].endsWith(":") ? server.getPlayer(args[i++].replace(":", "")) : server.console;
		server.dispatchCommand(sender, String.join(" ", Arrays.copyOfRange(args, i, args.length)));
		while(!server.tasks.isEmpty()) {
			server.tick();
		}
	}
}
