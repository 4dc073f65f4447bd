package com.talririo.thetrollbox;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.yaml.snakeyaml.Yaml;

/**
 * Each job of TheTrollBox, through Main as the server stand-in loads it: Alice is op, Bob has no
 * node and stands at 0.5, 64, 0.5 facing yaw 90 (along -x).
 */
class MainTest {
	/**
	 * The refusal line a denied sender receives; several tests check for it.
	 */
	private static final String NOPERMS = "§cYou do not have permission to use this command.";

	/**
	 * JUnit hands each test a new empty folder, so a config.yml saved in one test is never read by
	 * another.
	 */
	@TempDir
	File plugins;
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private final PrintStream stdout = System.out;
	private Server server;

	@BeforeEach
	void start() throws Exception {
		// Autoflush and UTF-8 keep the section signs intact; run decodes the bytes with the same
		// charset.
		System.setOut(new PrintStream(out, true, "UTF-8"));
		server = new Server(plugins, "Alice:op", "Bob@0.5,64,0.5,90,0");
	}

	@AfterEach
	void stop() {
		System.setOut(stdout);
	}

	// What the given input lines print.
	private String run(String... lines) {
		// Without this reset, output printed while start enabled the plug-in, or by an earlier run
		// call, would leak into the result.
		out.reset();
		for (String line : lines) {
			server.run(line);
		}
		return out.toString(StandardCharsets.UTF_8);
	}

	@Test
	void enableWritesEveryDefaultKeyAndDisableLogs() throws Exception {
		List<String> log = new ArrayList<String>();
		Handler handler = new Handler() {
			public void publish(LogRecord record) {
				log.add(record.getMessage());
			}

			public void flush() {
			}

			public void close() {
			}
		};
		// The handler is added after start's server is already enabled, so only the new server's
		// enable message and the disable message below are caught.
		Logger.getLogger("Minecraft").addHandler(handler);
		server = new Server(plugins, "Alice:op");
		server.disable();
		// Removed so that the handler does not stay on the shared logger into later tests.
		Logger.getLogger("Minecraft").removeHandler(handler);
		assertEquals(List.of("TheTrollBox v1.0 Has Been Enabled",
				"TheTrollBox v1.0 Has Been Disabled"), log);
		try (InputStream defaults = getClass().getResourceAsStream("/config.yml");
				InputStream saved = new FileInputStream(new File(plugins,
						"TheTrollBox/config.yml"))) {
			// Both files are compared as parsed YAML, so key order and layout do not matter, only
			// the keys and values. The cast to Object selects assertEquals(Object, Object).
			assertEquals((Object) new Yaml().load(defaults), new Yaml().load(saved));
		}
	}

	@Test
	void changedConfigValuesAreKeptAndShown() throws Exception {
		File config = new File(plugins, "TheTrollBox/config.yml");
		// The folder exists because the server made in start already saved config.yml. The file is
		// written before the new server enables, so the plug-in starts from these values.
		Files.writeString(config.toPath(), "slapsize: 9\nop:\n  private: '&4Now op'\n");
		server = new Server(plugins, "Alice:op", "Bob");
		// The &4 in the saved text reaches Bob translated to §4.
		assertTrue(run("Alice /tb op Bob").startsWith("to Bob: §4Now op\n"));
		assertTrue(run("Alice /tb slap Bob").contains("strength §69§e!"));
		String saved = Files.readString(config.toPath());
		// After enabling, the file keeps the changed values and also gains defaults it lacked,
		// such as noperms.
		assertTrue(saved.contains("slapsize: 9") && saved.contains("Now op")
				&& saved.contains("noperms:"));
	}

	@Test
	void versionLineForAnOpOnly() {
		assertEquals("to Alice: §6TheTrollBox for CB.1.7.2\nto Bob: " + NOPERMS
				+ "\n", run("Alice /trollbox", "Bob /tb"));
	}

	@Test
	void helpPages() {
		assertTrue(run("Alice /tb help").contains("§6§lTheTrollBox Help:"));
		for (String section : new String[] { "commands", "permissions" }) {
			// Each section has three pages; asking for page 4 or for an unknown section gives the
			// usage line instead.
			for (int page = 1; page <= 3; page++) {
				assertTrue(run("Alice /tb help " + section + " " + page).contains(
						"Page " + page + "/3:"));
			}
			assertTrue(run("Alice /tb help " + section + " 4").contains(
					"§6Invalid Usage"));
		}
		assertTrue(run("Alice /tb help rules 1").contains("§6Invalid Usage"));
	}

	@Test
	void everyListedNodeLetsANonOpRunItsCommand() throws Exception {
		// The permission pages list every node but kick's.
		List<String> nodes = new ArrayList<String>(List.of("thetrollbox.kick"));
		for (int page = 1; page <= 3; page++) {
			for (String line : run("Alice /tb help permissions " + page).split("\n")) {
				if (line.startsWith("to Alice: §ethetrollbox.")) {
					// The prefix "to Alice: §e" is twelve characters long, so the search for a
					// space starts after it, and the node runs up to the first space.
					nodes.add(line.substring("to Alice: §e".length(), line.indexOf(' ', 12)));
				}
			}
		}
		// Twenty nodes come from the pages, plus kick's node, which is added by hand.
		assertEquals(21, nodes.size());
		// Carol has exactly these nodes and not op, so each command below is allowed on its node
		// alone.
		server = new Server(plugins, "Carol:" + String.join(",", nodes), "Bob");
		for (String node : nodes) {
			// The part of the node after "thetrollbox." names the subcommand; for example,
			// thetrollbox.slap gives " /tb slap".
			String command = " /tb " + node.substring("thetrollbox.".length());
			assertFalse(run("Carol" + command).contains(NOPERMS), node);
			// Bob holds no node, so the same command must be refused.
			assertEquals("to Bob: " + NOPERMS + "\n", run("Bob" + command), node);
		}
	}

	@Test
	void op() {
		assertEquals("to Bob: §eYou are now op!\nbroadcast: §7§o[Alice: Opped Bob]\n",
				run("Alice /tb op Bob"));
	}

	@Test
	void deop() {
		assertEquals("to Bob: §eYou are no longer op!\n"
				+ "broadcast: §7§o[Alice: De-opped Bob]\n", run("Alice /tb deop Bob"));
	}

	@Test
	void chat() {
		assertEquals("broadcast: §aServer §lrestart \n", run("Alice /tb chat &aServer &lrestart"));
	}

	@Test
	void join() {
		assertEquals("broadcast: §eAlice joined the game.\n"
				+ "broadcast: §eNotch joined the game.\n",
				run("Alice /tb join", "Alice /tb join Notch"));
	}

	@Test
	void leave() {
		assertEquals("broadcast: §eAlice left the game.\n"
				+ "broadcast: §eNotch left the game.\n",
				run("Alice /tb leave", "Alice /tb leave Notch"));
	}

	@Test
	void kick() {
		assertEquals("broadcast: §7§o[Alice: Kicked Bob from the game]\n",
				run("Alice /tb kick Bob"));
	}

	@Test
	void banKicksTheTarget() {
		assertEquals("broadcast: §7§o[Alice: Banned Bob: §cpay me $5 ]\n"
				+ "kick Bob: You are banned from this server! Reason: §cpay me $5 \n"
				+ "to Alice: §6Bob §eis not online.\n",
				run("Alice /tb ban Bob &cpay me $5", "Alice /tb kick Bob"));
	}

	@Test
	void unbanNeedsNoOnlinePlayer() {
		assertEquals("broadcast: §7§o[Alice: Unbanned Notch]\n", run("Alice /tb unban Notch"));
	}

	@Test
	void slap() {
		// With slapsize 5, x and z lie in [-1, 1) and y in [-0.5, 0.5); twenty slaps test that.
		for (int slap = 0; slap < 20; slap++) {
			// The output lines come in a fixed order: Bob's message, the sound, then the velocity.
			String[] lines = run("Alice /tb slap Bob").split("\n");
			assertEquals("to Bob: §eYou were slapped by §6Alice §ewith strength §65§e!", lines[0]);
			assertEquals("sound FALL_SMALL 1.0 0.0 at 0.5,64.0,0.5", lines[1]);
			String[] velocity = lines[2].substring("velocity Bob: ".length()).split(",");
			for (int i = 0; i < 3; i++) {
				double bound = i == 1 ? 0.5 : 1;
				double value = Double.parseDouble(velocity[i]);
				assertTrue(value >= -bound && value < bound, lines[2]);
			}
		}
	}

	@Test
	void marry() {
		assertEquals("to Alice: §eYou married §6Bob§e!\n"
				+ "broadcast: §6Alice §eand §6Bob §eare now married!\n"
				+ "to Bob: §6Alice §emarried you!\n", run("Alice /tb marry Bob"));
	}

	@Test
	void divorce() {
		assertEquals("to Alice: §eYou divorced §6Bob§e!\n"
				+ "broadcast: §6Alice §eand §6Bob §eare now divorced!\n"
				+ "to Bob: §6Alice §edivorced you!\n", run("Alice /tb divorce Bob"));
	}

	@Test
	void steal() {
		assertEquals("to Alice: §eYou stole §650 §ecoins from §6Bob§e!\n"
				+ "to Bob: §6Alice §estole §650 §ecoins from you!\n",
				run("Alice /tb steal Bob 50"));
	}

	@Test
	void muteWithAndWithoutTime() {
		assertEquals("to Alice: §eYou muted §6Bob§e.\n"
				+ "to Bob: §eYou have been muted by §6Alice§e.\n"
				+ "to Alice: §eYou muted §6Bob §efor §610 §eminutes.\n"
				+ "to Bob: §eYou have been muted by §6Alice §efor §610 §eminutes.\n",
				run("Alice /tb mute Bob", "Alice /tb mute Bob 10"));
	}

	@Test
	void fart() {
		StringBuilder expected = new StringBuilder();
		// Ten smoke effects, with data values 0 through 9, all at Bob's position.
		for (int i = 0; i <= 9; i++) {
			expected.append("effect SMOKE " + i + " at 0.5,64.0,0.5\n");
		}
		String printed = run("Alice /tb fart Bob");
		// At yaw 90 Bob faces -x, so x is -1.0 and y is 0.4. z is not checked because cos of 90
		// degrees in doubles gives a tiny non-zero value rather than exactly 0.
		assertTrue(printed.startsWith(expected + "velocity Bob: -1.0,0.4,"), printed);
		assertTrue(printed.endsWith("\nbroadcast: §6Bob §efarted!\n"
				+ "potion Bob: CONFUSION 200 4\n"), printed);
	}

	@Test
	void thrust() {
		String[] lines = run("Alice /tb thrust Bob").split("\n");
		// A push of 3 along Bob's facing direction, -x.
		assertTrue(lines[0].startsWith("velocity Bob: -3.0,"), lines[0]);
		assertEquals("to Alice: §eYou thrust §6Bob §eforward!", lines[1]);
	}

	@Test
	void talkChatsButRunsNoCommandAsTheTarget() {
		// In the second line, text starting with "/" is answered with usage rather than being run
		// as a command for Bob.
		assertEquals("chat: <Bob> hello §aall \nto Alice: §6Invalid Usage\n"
				+ "to Alice: §e/tb talk <playername> <message>\n",
				run("Alice /tb talk Bob hello &aall", "Alice /tb talk Bob /tb"));
	}

	@Test
	void kill() {
		assertEquals("broadcast: Bob was slain by Zombie\n", run("Alice /tb kill Bob Zombie"));
	}

	@Test
	void layBroadcastsAndSpawnsAChicken() {
		assertEquals("broadcast: §6Bob §elaid an egg!\nspawn CHICKEN at 0.5,64.0,0.5\n",
				run("Alice /tb lay Bob"));
	}

	@Test
	void trapBuildsAHollowRingRoundTheTargetsBlock() {
		String[] lines = run("Alice /tb trap Bob").split("\n");
		assertEquals("to Bob: §eYou are trapped in obsidian!", lines[0]);
		Set<String> expected = new HashSet<String>();
		// Bob's block is 0,64,0 (the floor of 0.5,64,0.5). The ring covers y 64 to 67, and x and z
		// from -3 to 3 where either one is ±3. That is 49 - 25 = 24 blocks per layer, times 4
		// layers = 96.
		for (int y = 64; y < 68; y++) {
			for (int x = -3; x <= 3; x++) {
				for (int z = -3; z <= 3; z++) {
					if (Math.abs(x) == 3 || Math.abs(z) == 3) {
						expected.add("block " + x + "," + y + "," + z + " OBSIDIAN");
					}
				}
			}
		}
		assertEquals(96, expected.size());
		// Compared as sets because the order in which blocks are placed does not matter.
		assertEquals(expected, new HashSet<String>(List.of(lines).subList(1, lines.length)));
	}

	@Test
	void nocheatplus() {
		assertEquals("broadcast: §c[NoCheatPlus] §fBob failed SurvivalFly: VL 12\n",
				run("Alice /tb nocheatplus Bob 12"));
	}

	@Test
	void unknownSubcommand() {
		assertEquals("to Alice: §6Invalid Usage\nto Alice: §e/tb <command>\n",
				run("Alice /tb dance"));
	}

	@Test
	void consoleIsRefused() {
		assertEquals("Only players are allowed to use this command!\n", run("console /tb op Bob"));
	}

	@Test
	void targetIsTheStartOfAnOnlineName() {
		// getPlayer matches a name by its start and ignores case, so "bO" finds Bob.
		assertTrue(run("Alice /tb marry bO").startsWith("to Alice: §eYou married §6Bob"));
		assertEquals("to Alice: §6Zed §eis not online.\n", run("Alice /tb marry Zed"));
	}

	@Test
	void wholeNumbersOnly() {
		// Each command that takes a number checks it the same way.
		assertEquals("to Alice: §6$5 §eis not a whole number.\n"
				+ "to Alice: §6soon §eis not a whole number.\n"
				+ "to Alice: §6high §eis not a whole number.\n",
				run("Alice /tb steal Bob $5", "Alice /tb mute Bob soon",
						"Alice /tb nocheatplus Bob high"));
	}

	@Test
	void wrongWordCountGivesUsage() {
		assertEquals("to Alice: §6Invalid Usage\nto Alice: §e/tb op <playername>\n"
				+ "to Alice: §6Invalid Usage\nto Alice: §e/tb talk <playername> <message>\n"
				+ "to Alice: §6Invalid Usage\n"
				+ "to Alice: §e/tb mute <playername> <timeinminutes>\n",
				run("Alice /tb op", "Alice /tb talk Bob", "Alice /tb mute Bob 1 2"));
	}
}
