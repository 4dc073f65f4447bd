package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for the Bukkit API's Server and for the Minecraft server itself: its online players
 * stand in one world; it loads the plug-in that plugin.yml names, hands it each command line
 * and prints each broadcast.
 *
 * Start: java org.bukkit.Server NAME[:op|:node,node...][@x,y,z,yaw,pitch] ... < lines, each line
 * "NAME /command words..." or "console /command words...".
 */
public class Server {
	private final List<Player> players = new ArrayList<Player>();
	private final List<String> labels = new ArrayList<String>();
	private final JavaPlugin plugin;

	private final CommandSender console = new CommandSender() {
		public void sendMessage(String message) {
			System.out.println("to console: " + message);
		}

		public boolean isOp() {
			return true;
		}

		public boolean hasPermission(String node) {
			return true;
		}
	};

	public static void main(String[] args) throws Exception {
		System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out),
				true, "UTF-8"));
		Server server = new Server(new File("plugins"), args);
		BufferedReader in = new BufferedReader(new InputStreamReader(
				System.in, StandardCharsets.UTF_8));
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			server.run(line);
		}
		server.disable();
	}

	// Puts the players online, then loads and enables the plug-in with its data folder in
	// pluginsFolder.
	@SuppressWarnings("unchecked")
	public Server(File pluginsFolder, String... players) throws Exception {
		World world = new World();
		for (String player : players) {
			String[] at = player.split("@");
			double[] place = { 0, 64, 0, 0, 0 };
			String[] numbers = at.length > 1 ? at[1].split(",") : new String[0];
			for (int n = 0; n < numbers.length; n++) {
				place[n] = Double.parseDouble(numbers[n]);
			}
			String[] name = at[0].split(":");
			this.players.add(new Player(this, name[0], Arrays
					.asList(name.length > 1 ? name[1].split(",")
							: new String[0]), new Location(world, place[0],
					place[1], place[2], (float) place[3], (float) place[4])));
		}
		PluginDescriptionFile description = new PluginDescriptionFile(
				getClass().getClassLoader().getResourceAsStream("plugin.yml"));
		for (Map.Entry<String, Map<String, Object>> command : description
				.getCommands().entrySet()) {
			labels.add(command.getKey());
			Object aliases = command.getValue().get("aliases");
			if (aliases != null) {
				labels.addAll((List<String>) aliases);
			}
		}
		plugin = (JavaPlugin) Class.forName(description.getMain())
				.getDeclaredConstructor().newInstance();
		plugin.initialize(this, description, new File(pluginsFolder,
				description.getName()));
		Bukkit.setServer(this);
		plugin.onEnable();
	}

	// One input line: the sender's name or "console", then the command with its "/".
	public void run(String line) {
		String[] words = line.trim().split(" +", 2);
		if (words.length < 2) {
			return;
		}
		CommandSender sender = words[0].equalsIgnoreCase("console") ? console
				: null;
		for (Player player : players) {
			if (player.getName().equalsIgnoreCase(words[0])) {
				sender = player;
			}
		}
		if (sender == null) {
			System.out.println(words[0] + " is not online");
		} else {
			dispatchCommand(sender, words[1].substring(1));
		}
	}

	// A command line without its "/": the plug-in's command or an alias goes to onCommand.
	public void dispatchCommand(CommandSender sender, String commandLine) {
		String[] words = commandLine.split(" +");
		if (labels.contains(words[0].toLowerCase())) {
			// The return value of onCommand is dropped; Bukkit, on false, sends the command's
			// usage from plugin.yml.
			plugin.onCommand(sender, new Command(), words[0],
					Arrays.copyOfRange(words, 1, words.length));
		} else {
			System.out.println("Unknown command: /" + commandLine);
		}
	}

	public void disable() {
		plugin.onDisable();
	}

	public List<Player> getOnlinePlayers() {
		return players;
	}

	// The online player whose name starts with the text, ignoring case; the shortest such name.
	public Player getPlayer(String name) {
		Player found = null;
		for (Player player : players) {
			if (player.getName().toLowerCase().startsWith(name.toLowerCase())
					&& (found == null || player.getName().length() < found
							.getName().length())) {
				found = player;
			}
		}
		return found;
	}

	/**
	 * Only prints; Bukkit's returns the number of players reached.
	 */
	public void broadcastMessage(String message) {
		System.out.println("broadcast: " + message);
	}
}
