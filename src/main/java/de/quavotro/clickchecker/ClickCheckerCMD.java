/*
 * Samples a named online player's clicks per second at a configured tick interval, then scores the
 * samples with up to four configurable checks and reports an autoclicker likelihood. onCommand
 * checks the arguments and the permission, and clickcheck fills an array from a repeating
 * scheduler task. The last sample hands that array to clickanalysis, which adds each failed
 * check's weight to a violation level and passes it on to conclusion. conclusion rates the level
 * against the summed weights and may schedule a console ban command. Each stage reads "times" from
 * the config again, so it must not change between sampling and analysis.
 */
package de.quavotro.clickchecker;

import me.themuhammed2188.pac.api.PACAPI;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class ClickCheckerCMD implements CommandExecutor {
		
		Main plugin;
		
		public ClickCheckerCMD(Main plugin) {
			this.plugin = plugin;
		}
		
		
		@Override
		public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
			if(args != null && args.length > 0) {
				if(sender.hasPermission("clickchecker.use")) {
					// The player lookup runs before the argument count is checked, so it also runs
					// when the usage message is sent.
					final Player player = plugin.getServer().getPlayer(args[0]);
					if(args.length == 1) {
						if(player != null && player.isOnline()) {
							sender.sendMessage("§eStarting ClickChecker on §6" + player.getName() + " §e...");
							clickcheck(sender, player);
						}
						else {
							sender.sendMessage("§cThat player is not online");
						}
					}
					else {
						sender.sendMessage("§cUsage: /clickchecker <player>");
					}
				}
				else {
					sender.sendMessage("§cYou do not have enough permissions.");
				}
			}
			else {
				sender.sendMessage("§cUsage: /clickchecker <player>");
			}
			// Returning true on every path stops Bukkit from printing the command's own usage
			// text.
			return true;
		}
		public void clickcheck(final CommandSender sender, final Player player) {
			int interval = plugin.getConfig().getInt("interval");
			final int times = plugin.getConfig().getInt("times");
			final int[] cps = new int[times];
			final PACAPI pacapi = new PACAPI(plugin);
			// The interval is both the delay and the period in ticks, so the first sample is taken
			// one interval after the command.
			new BukkitRunnable() {
				int counter = 0;
				@Override
				public void run() {
					cps[counter] = pacapi.getPlayer(player).getCPS();
					// With times = 5, samples fill indices 0 to 4, and the fifth run cancels the
					// task and starts the analysis.
					if(counter >= times - 1) {
						cancel();
						sender.sendMessage("§eSuccessfully scanned §6" + player.getName());
						clickanalysis(cps, player, sender);
					}
					counter++;
				}
			}.runTaskTimer(plugin, interval, interval);
		}
		public void clickanalysis(int[] cps, Player player, CommandSender sender) {
			int VL = 0;
			//1st checker-----------------------------------------------------
			double average = 0;
			int times = plugin.getConfig().getInt("times");
			int maxaverage = plugin.getConfig().getInt("max-average");
			int maxcps = plugin.getConfig().getInt("max-cps");
			int weightone = plugin.getConfig().getInt("weight-one");
			boolean enableone = plugin.getConfig().getBoolean("enable-one");
			if(enableone == true) {
				for(int i = 0; i < times; i++) {
					average += cps[i];
				}
				// For example, samples 10, 12 and 14 give an average of 12.
				average = average / times;
				sender.sendMessage("§7--------------------");
				sender.sendMessage("§cCheck #1");
				if(average > maxaverage) {
					sender.sendMessage("§eAverage: §6" + average + " CPS");
					VL = VL + weightone;
					sender.sendMessage("§4Failed");
				}
				else {
					sender.sendMessage("§2Passed");
				}
			}
			//2nd checker-------------------------------------------------
			sender.sendMessage("§7--------------------");
			int weighttwo = plugin.getConfig().getInt("weight-two");
			boolean enabletwo = plugin.getConfig().getBoolean("enable-two");
			int success = 0;
			if(enabletwo == true) {
				for(int i = 0; i < times; i++) {
					if(cps[i] > maxcps) {
						sender.sendMessage("§cCheck #2");
						sender.sendMessage("§eToo high CPS: §6" + cps[i] + " CPS");
						success = 1;
						// Setting i to times ends the loop at the first sample above max-cps, so
						// weight-two is added at most once.
						i = times;
						VL = VL + weighttwo;
						sender.sendMessage("§4Failed");
					}
				}
				if(success == 0) {
					sender.sendMessage("§cCheck #2");
					sender.sendMessage("§2Passed");
				}
			}
			//3rd checker----------------------------------------------------
			sender.sendMessage("§7--------------------");
			int weightthree = plugin.getConfig().getInt("weight-three");
			boolean enablethree = plugin.getConfig().getBoolean("enable-three");
			double[] diff = new double[times];
			if(enablethree == true) {
				for(int i = 0; i < cps.length-1; i++) {
					// A rise gives a negative difference. A drop of 3 or more is set to 100 so the
					// filter below leaves it out: 12 then 8 gives 4, which becomes 100.
					diff[i] = cps[i] - cps[i + 1];
					if(diff[i] >= 3) {
						diff[i] = 100;
					}
				}
				double averagediff = 0;
				// The last diff slot is never written and stays 0, and this loop skips it, but the
				// divisor still counts it.
				for(int j = 0; j < diff.length-1; j++) {
					if(diff[j] < 20) {
						averagediff += diff[j];
					}
				}
				// For example, cps 10, 11, 11, 12 gives diffs -1, 0, -1 and 0, so the sum is -2,
				// divided by 4 is -0.5, and the absolute value is 0.5.
				averagediff = averagediff / diff.length;
				sender.sendMessage("§cCheck #3");
				double strictness = plugin.getConfig().getDouble("strictness");
				if(averagediff <= 0) {
					averagediff *= (-1);
				}
				// A small but nonzero mean change fails, while an exactly zero mean passes.
				if(averagediff <= strictness && averagediff > 0) {
					sender.sendMessage("§eAverageDiff: §6" + averagediff + " CPS");
					VL = VL + weightthree;
					sender.sendMessage("§4Failed");
				}
				else {
					sender.sendMessage("§2Passed");
				}
			}
			
			//4th checker------------------------------------------------------
			sender.sendMessage("§7--------------------");
			int weightfour = plugin.getConfig().getInt("weight-four");
			int range = plugin.getConfig().getInt("range");
			double latency = plugin.getConfig().getDouble("latency");
			boolean enablefour = plugin.getConfig().getBoolean("enable-four");
			// Counts how often each CPS value from 0 to range-2 occurs; values at range-1 or above
			// are not counted.
			int[] same = new int[range];
			if(enablefour == true) {
				for(int zahl = 0; zahl < range-1; zahl++) {
					for(int stelle = 0; stelle < times; stelle++) {
						if(cps[stelle] == zahl) {
							if(same[zahl] >= 1) {
								same[zahl]++;
							}
							else {
								same[zahl] = 1;
							}
						}
					}
				}
				sender.sendMessage("§cCheck #4");
				// Passes when at least half the samples were 0 CPS, or when there are fewer than 8
				// samples.
				if(same[0] >= times*0.5 || times < 8) {
					sender.sendMessage("§2Passed");
				}
				else {
					int zahl;
					for(zahl = 1; zahl < range - 1; zahl++) {
						// latency is a fraction of the samples; with times 10 and latency 0.4, any
						// value seen 4 or more times fails.
						if(same[zahl] >= times*latency) {
							sender.sendMessage("§e" + zahl + " CPS: §6" + same[zahl] + " times");
							VL = VL + weightfour;
							sender.sendMessage("§4Failed");
							// After the loop's increment, zahl becomes range+2, which skips the
							// "Passed" below. A normal loop end leaves zahl at range-1.
							zahl = range + 1;
						}
					}
					if(zahl <= range) {
						sender.sendMessage("§2Passed");
					}
				}
			}
			//conclusion------------------------------------------------------------------
			sender.sendMessage("§7--------------------");
			conclusion(sender, player, VL, weightone, weighttwo, weightthree, weightfour);
		}
		public void conclusion(final CommandSender sender, final Player player, int VL, int weightone, int weighttwo, int weightthree, int weightfour) {
			sender.sendMessage("§eAutoClicker probability: §7(" + player.getName() + ")");
			// The sum is a double, so the division is floating point; weights 1, 2, 3 and 4 with
			// VL 5 give 0.5, which is "Very high".
			double maxVL = weightone + weighttwo + weightthree + weightfour;
			double quotient = VL / maxVL;
			if(quotient == 0) {
				sender.sendMessage("§aVery low");
			}
			else if (quotient < 0.3) {
				sender.sendMessage("§2Quite low");
			}
			else if(quotient < 0.5) {
				sender.sendMessage("§eHigh");
			}
			else if(quotient < 0.8) {
				sender.sendMessage("§cVery high");
			}
			else if(quotient <= 1) {
				sender.sendMessage("§4Extremly high");
			}
			boolean autoban = plugin.getConfig().getBoolean("autoban");
			double certain = plugin.getConfig().getDouble("certain");
			final String bancommand = plugin.getConfig().getString("bancommand");
			// certain is a threshold on the same 0 to 1 ratio as quotient.
			if(autoban == true && certain <= quotient) {
				
				sender.sendMessage("§cBanning §6" + player.getName() + " §cin 10 seconds!");
				// The first run comes after 20 ticks and the command fires when counter reaches
				// 10, that is 220 ticks after scheduling.
				new BukkitRunnable() {
					int counter = 0;
					@Override
					public void run() {
						if(counter >= 10) {
							// %player% is replaced by the name and the command runs as the console
							// sender.
							Bukkit.dispatchCommand(Bukkit.getServer().getConsoleSender(), bancommand.replace("%player%", player.getName()));
							cancel();
						}
						counter++;
					}
				}.runTaskTimer(plugin, 20L, 20L);
			}
		}
	}
