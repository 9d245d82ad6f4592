/*
 * On enable, writes the default config when none exists, then binds the clickchecker command to
 * ClickCheckerCMD.
 */
package de.quavotro.clickchecker;

import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {
		
		@Override
		public void onEnable() {
			saveDefaultConfig();
			getCommand("clickchecker").setExecutor(new ClickCheckerCMD(this));
		}
	}
