/*
 * Runs the plug-in through the stub server and compares everything it printed as one flattened
 * string. Each run builds a fresh Server, so the plug-in reads its config again. The config file
 * on disk is the only state the tests share: it is deleted before each test and rewritten by tests
 * that need other settings.
 */
package de.quavotro.clickchecker;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Server;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

// Runs the plug-in as the example does: the stand-in server loads it from plugin.yml and one command line is typed.
class ClickCheckerTest {
	/**
	 * CONFIG is the copy that saveDefaultConfig writes into the plug-in's data folder; DEFAULT is
	 * the shipped file.
	 */
	static final Path CONFIG = Path.of("plugins/ClickChecker/config.yml"), DEFAULT = Path.of("src/main/resources/config.yml");

	@BeforeEach
	void removeConfig() throws Exception {
		// The default is only copied when no file exists, so without this an edited config would
		// carry over into later tests.
		Files.deleteIfExists(CONFIG);
	}

	// Writes the default config.yml with these lines in place of the default ones, as an operator edits it.
	static void configure(String... settings) throws Exception {
		String config = Files.readString(DEFAULT);
		for(String setting : settings) {
			// The key is the text before the first colon, and the multiline pattern replaces each
			// whole line that starts with that key and a colon, so "certain: 0.7" swaps out the
			// "certain:" line.
			config = config.replaceAll("(?m)^" + setting.split(":")[0] + ":.*", setting);
		}
		Files.createDirectories(CONFIG.getParent());
		Files.writeString(CONFIG, config);
	}

	// What the server printed, without colour codes, the console's mark and the separators, "|" ending each line.
	static String run(String args) throws Exception {
		PrintStream console = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			Server.main(args.split(" "));
		}
		finally {
			System.setOut(console);
		}
		// Drops § with the next character (colour codes) and twenty dashes with their line end,
		// then turns each remaining line end into "|".
		return out.toString("UTF-8").replaceAll("§.|\\[CONSOLE\\] |-{20}\\R", "").replaceAll("\\R", "|");
	}

	@Test
	void startWritesTheDefaultConfigAndBindsTheCommand() throws Exception {
		// The first line is the server echoing the command at tick 0.
		assertEquals("[tick 0] CONSOLE: /clickchecker|Usage: /clickchecker <player>|", run("clickchecker"));
		assertEquals(Files.readString(DEFAULT), Files.readString(CONFIG));
	}

	/**
	 * Each row gives Steve's repeating clicks per second, then the expected check lines, then the
	 * probability word.
	 */
	@ParameterizedTest
	@CsvSource(delimiter = ';', value = {
		"25; Check #1|Average: 25.0 CPS|Failed|Check #2|Too high CPS: 25 CPS|Failed|Check #3|Passed|Check #4|25 CPS: 20 times|Failed; Very high",
		"4,8,12; Check #1|Passed|Check #2|Passed|Check #3|Passed|Check #4|Passed; Very low",
		"4,8,24; Check #1|Passed|Check #2|Too high CPS: 24 CPS|Failed|Check #3|Passed|Check #4|Passed; Quite low",
		"5,6,7,5; Check #1|Passed|Check #2|Passed|Check #3|Passed|Check #4|5 CPS: 10 times|Failed; High",
		"10,11,12; Check #1|Passed|Check #2|Passed|Check #3|AverageDiff: 0.05 CPS|Failed|Check #4|Passed; High",
		"21,22; Check #1|Average: 21.5 CPS|Failed|Check #2|Too high CPS: 21 CPS|Failed|Check #3|AverageDiff: 0.05 CPS|Failed|Check #4|21 CPS: 10 times|Failed; Extremly high"
	})
	void checkReportsEachCheckAndTheProbability(String cps, String checks, String probability) throws Exception {
		assertEquals("[tick 0] CONSOLE: /clickchecker Steve|Starting ClickChecker on Steve ...|Successfully scanned Steve|"
				+ checks + "|AutoClicker probability: (Steve)|" + probability + "|", run("Steve=" + cps + " clickchecker Steve"));
	}

	@Test
	void checkTurnedOffIsLeftOutButKeepsItsWeight() throws Exception {
		configure("enable-four: false");
		// Without check four, 25 CPS ends at Check #3 and rates High, below the Very high of the
		// full run.
		assertTrue(run("Steve=25 clickchecker Steve").endsWith("Check #3|Passed|AutoClicker probability: (Steve)|High|"));
	}

	@Test
	void badCallsAreRefused() throws Exception {
		assertTrue(run("Steve=25 clickchecker Steve Alex").contains("|Usage: /clickchecker <player>|"));
		// "Steve:" makes Steve the sender, and the stub player holds no permission.
		assertTrue(run("Steve=25 Steve: clickchecker Steve").contains("|[Steve] You do not have enough permissions.|"));
		assertTrue(run("Steve=25 clickchecker Alex").contains("|That player is not online|"));
	}

	@Test
	void autobanRunsTheBanCommand220TicksAfterTheReport() throws Exception {
		configure("autoban: true", "certain: 0.7");
		// The report lands at tick 400, and the ban comes 220 ticks later, at 620.
		assertTrue(run("Steve=25 clickchecker Steve").endsWith("|Very high|Banning Steve in 10 seconds!|[tick 620] CONSOLE: /ban Steve AutoClicker|"));
		configure("autoban: true", "certain: 0.8");
		assertTrue(run("Steve=25 clickchecker Steve").endsWith("|Very high|"));
	}

	@Test
	void editedConfigCountsFromTheNextStart() throws Exception {
		// With interval 10 the report comes at tick 80, so the ban follows at 300, and %player%
		// becomes Steve.
		configure("interval: 10", "times: 8", "max-average: 30", "max-cps: 30", "autoban: true", "certain: 0.4", "bancommand: kick %player%");
		assertTrue(run("Steve=25 clickchecker Steve").endsWith("|Check #1|Passed|Check #2|Passed|Check #3|Passed|Check #4|25 CPS: 7 times|Failed|"
				+ "AutoClicker probability: (Steve)|High|Banning Steve in 10 seconds!|[tick 300] CONSOLE: /kick Steve|"));
	}
}
