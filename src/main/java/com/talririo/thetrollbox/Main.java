/*
 * Runs the /tb and /trollbox prank commands for a Bukkit server from one onCommand method that
 * picks a branch by the first argument. Each of the 21 subcommands needs op or its own
 * thetrollbox.<name> permission and a set argument count; most then look up an online target
 * player. Most text shown to players comes from config message templates: config() reads one, the
 * code fills placeholders such as %u, %t, %o, %v, %m, %d and %l, and colorize() turns & codes into
 * colour codes. Some subcommands also act on the game: they change a player's velocity, place
 * obsidian, spawn a chicken, kick a player or make a player chat. onEnable must have written the
 * default config before any command reads it.
 */
package com.talririo.thetrollbox;

import static com.talririo.thetrollbox.Variables.bold;
import static com.talririo.thetrollbox.Variables.themedark;
import static com.talririo.thetrollbox.Variables.themelight;

import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;

/**
 * The server loads this class as the plugin. Its config and the static theme values from Variables
 * are the only state that the commands share.
 */
public class Main extends JavaPlugin {
	/**
	 * This is a java.util.logging logger named "Minecraft", not the plugin's own logger. It is
	 * used only for the enable and disable lines.
	 */
	public final Logger logger = Logger.getLogger("Minecraft");

	/**
	 * The plugin name and version come from the plugin description.
	 */
	public void onEnable() {
		PluginDescriptionFile pdffile = this.getDescription();
		this.logger.info(pdffile.getName() + " v" + pdffile.getVersion()
				+ " Has Been Enabled");
		// copyDefaults(true) merges the default values into the loaded config. saveConfig then
		// writes the result to the plugin's data folder. Keys that an older config.yml lacks are
		// added there, so config() lookups find them later.
		this.getConfig().options().copyDefaults(true);
		this.saveConfig();
	}

	/**
	 * Only logs. No state needs to be released.
	 */
	public void onDisable() {
		PluginDescriptionFile pdffile = this.getDescription();
		this.logger.info(pdffile.getName() + " v" + pdffile.getVersion()
				+ " Has Been Disabled");
	}

	/**
	 * Dotted keys such as "op.private" are read as paths into nested config sections. Each call
	 * reads the live config, so edits loaded into it take effect on the next command.
	 */
	public String config(String message) {
		// Returns null when the key is absent from the config. Every caller uses the result at
		// once, so a missing key ends the command with a NullPointerException.
		return this.getConfig().getString(message);
	}

	/**
	 * Replaces an & followed by a colour or format character with the section sign that Minecraft
	 * reads as a formatting code. The inline (?i) makes the character match case-insensitive. For
	 * example, "&aHi &Lthere" becomes "§aHi §Lthere". "&z" and a lone "&" stay as they are, and in
	 * "&&a" only the second & is converted.
	 */
	public String colorize(String message) {
		return message.replaceAll("&((?i)[0-9a-fk-or])", "\u00a7$1");
	}

	/**
	 * Always returns true. Every outcome, including bad usage, is reported by the code's own
	 * messages.
	 */
	public boolean onCommand(CommandSender sender, Command command,
			String commandLabel, String[] args) {
		// The player cast below is needed because many templates use the sender's display name and
		// the target lookups go through player.getServer().
		if (sender instanceof Player) {

			Player player = (Player) sender;

			// The label is the alias the player typed. Only these two aliases are handled; any
			// other label falls through with no message.
			if (commandLabel.equalsIgnoreCase("tb")
					|| commandLabel.equalsIgnoreCase("trollbox")) {
				// The subcommand blocks below are separate if statements, not an else-if chain.
				// Each compares args[0] with a different name, so at most one of them runs. The
				// final block catches every name that none of them matched.
				if (args.length > 0) {

					// Help takes exactly three arguments (help, a topic, a page number). Shorter
					// or longer forms are handled in the branches after the page listings.
					if (args[0].equalsIgnoreCase("help")) {
						if ((sender.isOp() || sender
								.hasPermission("thetrollbox.help"))
								&& args.length == 3) {
							// The page is compared as text, so "01" or " 1" gives the invalid
							// usage lines rather than a page.
							if (args[1].equalsIgnoreCase("commands")) {
								if (args[2].equalsIgnoreCase("1")) {
									sender.sendMessage("");
									sender.sendMessage(themedark + bold
											+ "Commands Page 1/3:");
									sender.sendMessage(themelight
											+ "/tb help <commands|permissions> <page> - Show TheTrollBox Help");
									sender.sendMessage(themelight
											+ "/tb op <playername> - Fake OP a player");
									sender.sendMessage(themelight
											+ "/tb deop <playername> - Fake DeOP a player");
									sender.sendMessage(themelight
											+ "/tb chat <message> - Fake a server announcement");
									sender.sendMessage(themelight
											+ "/tb leave - Fake your leave");
									sender.sendMessage(themelight
											+ "/tb leave <playername> - Fake a player leave");
									sender.sendMessage(themelight
											+ "/tb join - Fake your join");
									sender.sendMessage(themelight
											+ "/tb join <playername> - Fake a player join");
									sender.sendMessage(themelight
											+ "/tb ban <playername> - Fake ban a player");
									sender.sendMessage(themedark
											+ "Use /tb help commands 2 for the next page");
								} else if (args[2].equalsIgnoreCase("2")) {
									sender.sendMessage("");
									sender.sendMessage(themedark + bold
											+ "Commands Page 2/3:");
									sender.sendMessage(themelight
											+ "/tb unban <playername> - Fake unban a player");
									sender.sendMessage(themelight
											+ "/tb slap <playername> - Slap a player");
									sender.sendMessage(themelight
											+ "/tb marry <playername> - Marry a player");
									sender.sendMessage(themelight
											+ "/tb divorce <playername> - Divorce a player");
									sender.sendMessage(themelight
											+ "/tb steal <playername> <amount> - Steal money from a player");
									sender.sendMessage(themelight
											+ "/tb mute <playername> - Fake mute a player");
									sender.sendMessage(themelight
											+ "/tb mute <playername> <timeinminutes> - Fake mute a player for time");
									sender.sendMessage(themelight
											+ "/tb fart <playername> - Make a player fart");
									sender.sendMessage(themelight
											+ "/tb thrust <playername> - Make a player thrust foward");
									sender.sendMessage(themedark
											+ "Use /tb help commands 3 for the next page");
								} else if (args[2].equalsIgnoreCase("3")) {
									sender.sendMessage("");
									sender.sendMessage(themedark + bold
											+ "Commands Page 3/3:");
									sender.sendMessage(themelight
											+ "/tb talk <playername> <message> - Make a player talk in chat");
									sender.sendMessage(themelight
											+ "/tb kill <playername> <killedby> - Fake a players death");
									sender.sendMessage(themelight
											+ "/tb lay <playername> - Make a player lay a chicken");
									sender.sendMessage(themelight
											+ "/tb trap <playername> - Trap a player in obsidian walls");
									sender.sendMessage(themelight
											+ "/tb nocheatplus <playername> <violationlevel> - Broadcast a NoCheatPlus violation");
								} else {
									sender.sendMessage(themedark
											+ "Invalid Usage");
									sender.sendMessage(themelight + "/tb help "
											+ "[]" + " [page]");
								}
							} else if (args[1].equalsIgnoreCase("permissions")) {
								// The permission pages follow the same "1", "2", "3" text matching
								// as the commands pages.
								if (args[2].equalsIgnoreCase("1")) {
									sender.sendMessage("");
									sender.sendMessage(themedark + bold
											+ "Permissions Page 1/3:");
									sender.sendMessage(themelight
											+ "thetrollbox.help - /tb help");
									sender.sendMessage(themelight
											+ "thetrollbox.op - /tb op");
									sender.sendMessage(themelight
											+ "thetrollbox.deop - /tb deop");
									sender.sendMessage(themelight
											+ "thetrollbox.chat - /tb chat");
									sender.sendMessage(themelight
											+ "thetrollbox.leave - /tb leave");
									sender.sendMessage(themelight
											+ "thetrollbox.join - /tb join");
									sender.sendMessage(themelight
											+ "thetrollbox.ban - /tb ban");
									sender.sendMessage(themelight
											+ "thetrollbox.unban - /tb unban");
									sender.sendMessage(themelight
											+ "thetrollbox.slap - /tb slap");
									sender.sendMessage(themedark
											+ "Use /tb help permissions 2 for the next page");
								} else if (args[2].equalsIgnoreCase("2")) {
									sender.sendMessage("");
									sender.sendMessage(themedark + bold
											+ "Permissions Page 2/3:");
									sender.sendMessage(themelight
											+ "thetrollbox.marry - /tb marry");
									sender.sendMessage(themelight
											+ "thetrollbox.divorce - /tb divorce");
									sender.sendMessage(themelight
											+ "thetrollbox.steal - /tb steal");
									sender.sendMessage(themelight
											+ "thetrollbox.mute - /tb mute");
									sender.sendMessage(themelight
											+ "thetrollbox.fart - /tb fart");
									sender.sendMessage(themelight
											+ "thetrollbox.thrust - /tb thrust");
									sender.sendMessage(themelight
											+ "thetrollbox.talk - /tb talk");
									sender.sendMessage(themelight
											+ "thetrollbox.kill - /tb kill");
									sender.sendMessage(themelight
											+ "thetrollbox.lay - /tb lay");
									sender.sendMessage(themedark
											+ "Use /tb help permissions 3 for the next page");
								} else if (args[2].equalsIgnoreCase("3")) {
									sender.sendMessage("");
									sender.sendMessage(themedark + bold
											+ "Permissions Page 3/3:");
									sender.sendMessage(themelight
											+ "thetrollbox.trap - /tb trap");
									sender.sendMessage(themelight
											+ "thetrollbox.nocheatplus - /tb nocheatplus");
								} else {
									sender.sendMessage(themedark
											+ "Invalid Usage");
									sender.sendMessage(themelight
											+ "/tb help <commands|permissions> <page>");
								}
							} else {
								// Reached when the topic is neither "commands" nor "permissions",
								// for example "/tb help perms 1".
								sender.sendMessage(themedark + "Invalid Usage");
								sender.sendMessage(themelight
										+ "/tb help <commands|permissions> <page>");
							}
						} else if (!sender.isOp()
								&& !sender.hasPermission("thetrollbox.help")) {
							// An unpermitted sender gets the noperms message here whatever the
							// argument count, because this test comes before the count checks.
							sender.sendMessage(colorize(config("noperms")));
						} else if (args.length >= 2) {
							// A permitted sender with two arguments, or with four or more, gets
							// the usage line. For example, "/tb help commands" has args.length 2
							// and lands here.
							sender.sendMessage(themedark + "Invalid Usage");
							sender.sendMessage(themelight
									+ "/tb help <commands|permissions> <page>");
						} else if (args.length == 1) {
							// A permitted sender with no topic gets the short index that points at
							// the two topics.
							sender.sendMessage("");
							sender.sendMessage(themedark + bold
									+ "TheTrollBox Help:");
							sender.sendMessage(themelight
									+ "/tb help commands <page> - Show Commands Help");
							sender.sendMessage(themelight
									+ "/tb help permissions <page> - Show Permissions Help");
						}
					}

					// Sends the target a private message from the op.private template and
					// broadcasts op.broadcast. No real op status changes.
					if (args[0].equalsIgnoreCase("op")) {
						if ((sender.isOp() || sender
								.hasPermission("thetrollbox.op"))
								&& args.length == 2) {
							// getPlayer returns an online player matched by name, or null if none
							// matches. The null case gets the notonline message.
							Player target = player.getServer().getPlayer(
									args[1]);
							if (target == null) {
								// In notonline, %o becomes the name as typed, and %d and %l become
								// the theme prefixes. The same pattern repeats in every subcommand
								// that needs a target.
								sender.sendMessage(colorize(config("notonline")
										.replace("%o", args[1])
										.replaceAll("%d", themedark)
										.replaceAll("%l", themelight)));
							} else {
								// The private message to the target is sent before the broadcast,
								// so the target sees it first.
								target.sendMessage(colorize(config("op.private")));
								Bukkit.getServer().broadcastMessage(
										colorize(config("op.broadcast")
												.replaceAll("%u",
														player.getDisplayName())
												.replaceAll("%t",
														target.getDisplayName())));
							}
						} else if (sender.isOp()
								|| sender.hasPermission("thetrollbox.op")) {
							// For op and deop the wrong-count branch is tested before the
							// permission branch. The result is the same as the other subcommands,
							// because an unpermitted sender can never pass this test.
							sender.sendMessage(themedark + "Invalid Usage");
							sender.sendMessage(themelight + "/tb op <playername>");
						} else if (!sender.isOp()
								&& !sender.hasPermission("thetrollbox.op")) {
							sender.sendMessage(colorize(config("noperms")));
						}
					}

					// Mirrors op with the deop templates. No real op status changes.
					if (args[0].equalsIgnoreCase("deop")) {
						if ((sender.isOp() || sender
								.hasPermission("thetrollbox.deop"))
								&& args.length == 2) {
							Player target = player.getServer().getPlayer(
									args[1]);
							if (target == null) {
								sender.sendMessage(colorize(config("notonline")
										.replace("%o", args[1])
										.replaceAll("%d", themedark)
										.replaceAll("%l", themelight)));
							} else {
								target.sendMessage(colorize(config("deop.private")));
								Bukkit.getServer().broadcastMessage(
										colorize(config("deop.broadcast")
												.replaceAll("%u",
														player.getDisplayName())
												.replaceAll("%t",
														target.getDisplayName())));
							}
						} else if (sender.isOp()
								|| sender
										.hasPermission("thetrollbox.deop")) {
							sender.sendMessage(themedark + "Invalid Usage");
							sender.sendMessage(themelight + "/tb deop <playername>");
						} else if (!sender.isOp()
								&& !sender.hasPermission("thetrollbox.deop")) {
							sender.sendMessage(colorize(config("noperms")));
						}
					}

					// Broadcasts the joined words with no template, so the text appears as a bare
					// server line.
					if (args[0].equalsIgnoreCase("chat")) {
						if ((sender.isOp() || sender
								.hasPermission("thetrollbox.chat"))
								&& args.length > 1) {
							// The words are joined with a space after each one. colorize runs
							// again on the whole string at each step. For example, "/tb chat
							// &cHello world" gives "§cHello world ", with a trailing space.
							String msg = "";
							for (int argCounter = 1; argCounter <= args.length - 1; argCounter++) {
								msg = colorize(msg + args[argCounter] + " ");
							}
							Bukkit.getServer().broadcastMessage(msg);
						} else if (!sender.isOp()
								&& !sender.hasPermission("thetrollbox.chat")) {
							sender.sendMessage(colorize(config("noperms")));
						} else if (args.length <= 1) {
							sender.sendMessage(themedark + "Invalid Usage");
							sender.sendMessage(themelight + "/tb chat <message>");
						}
					}

					// Only op or permission plus one or two arguments passes. With one argument
					// the sender's name is used. With two, the typed name is used and is never
					// checked against the online players.
					if (args[0].equalsIgnoreCase("join")) {
						if ((sender.isOp() || sender
								.hasPermission("thetrollbox.join"))
								&& args.length <= 2) {
							if (args.length == 1) {
								Bukkit.getServer()
										.broadcastMessage(
												colorize(config("join.self")
														.replaceAll(
																"%u",
																player.getDisplayName())));
							} else {
								// %o is filled with replace, so the typed name is inserted
								// literally.
								Bukkit.getServer()
										.broadcastMessage(
												colorize(config("join.other")
														.replaceAll(
																"%u",
																player.getDisplayName())
														.replace("%o",
																args[1])));
							}
						} else if (!sender.isOp()
								&& !sender.hasPermission("thetrollbox.join")) {
							sender.sendMessage(colorize(config("noperms")));
						} else if (args.length > 2) {
							sender.sendMessage(themedark + "Invalid Usage");
							sender.sendMessage(themelight
									+ "/tb join or /tb join <playername>");
						}
					}

					// Works like join but uses the leave.self and leave.other templates.
					if (args[0].equalsIgnoreCase("leave")) {
						if ((sender.isOp() || sender
								.hasPermission("thetrollbox.leave"))
								&& args.length <= 2) {
							if (args.length == 1) {
								Bukkit.getServer()
										.broadcastMessage(
												colorize(config("leave.self")
														.replaceAll(
																"%u",
																player.getDisplayName())));
							} else {
								Bukkit.getServer()
										.broadcastMessage(
												colorize(config("leave.other")
														.replaceAll(
																"%u",
																player.getDisplayName())
														.replace("%o",
																args[1])));
							}
						} else if (!sender.isOp()
								&& !sender
										.hasPermission("thetrollbox.leave")) {
							sender.sendMessage(colorize(config("noperms")));
						} else if (args.length > 2) {
							sender.sendMessage(themedark + "Invalid Usage");
							sender.sendMessage(themelight
									+ "/tb leave or /tb leave <playername>");
						}
					}

					// Needs an online target, but only broadcasts kick.broadcast. Nobody is
					// disconnected.
					if (args[0].equalsIgnoreCase("kick")) {
						if ((sender.isOp() || sender
								.hasPermission("thetrollbox.kick"))
								&& args.length == 2) {
							Player target = this.getServer().getPlayer(args[1]);
							if (target == null) {
								sender.sendMessage(colorize(config("notonline")
										.replace("%o", args[1])
										.replaceAll("%d", themedark)
										.replaceAll("%l", themelight)));
							} else {
								Bukkit.getServer()
										.broadcastMessage(
												colorize(config("kick.broadcast")
														.replaceAll(
																"%u",
																player.getDisplayName())
														.replaceAll("%t",
																target.getDisplayName())));
							}
						} else if (!sender.isOp()
								&& !sender.hasPermission("thetrollbox.kick")) {
							sender.sendMessage(colorize(config("noperms")));
						} else if (args.length != 2) {
							sender.sendMessage(themedark + "Invalid Usage");
							sender.sendMessage(themelight + "/tb kick <playername>");
						}
					}

					// Needs at least three arguments: the target name, then one or more words of
					// reason. The reason fills %m.
					if (args[0].equalsIgnoreCase("ban")) {
						if ((sender.isOp() || sender
								.hasPermission("thetrollbox.ban"))
								&& args.length >= 3) {
							// The reason is built before the online check in the same way as chat.
							// For "/tb ban Steve &4griefing" it is "§4griefing ".
							String msg = "";
							Player target = player.getServer().getPlayer(
									args[1]);
							for (int argCounter = 2; argCounter <= args.length - 1; argCounter++) {
								msg = colorize(msg + args[argCounter] + " ");
							}
							if (target == null) {
								sender.sendMessage(colorize(config("notonline")
										.replace("%o", args[1])
										.replaceAll("%d", themedark)
										.replaceAll("%l", themelight)));
							} else {
								Bukkit.getServer()
										.broadcastMessage(
												colorize(config("ban.broadcast")
														.replaceAll(
																"%u",
																player.getDisplayName())
														.replaceAll(
																"%t",
																target.getDisplayName())
														.replace("%m", msg)));
								// This really disconnects the target, with ban.kickmsg as the kick
								// reason. No ban entry is written, so the player can reconnect.
								target.kickPlayer(colorize(config("ban.kickmsg")
										.replace("%m", msg)));
							}
						} else if (!sender.isOp()
								&& !sender.hasPermission("thetrollbox.ban")) {
							sender.sendMessage(colorize(config("noperms")));
						} else if (args.length < 3) {
							sender.sendMessage(themedark + "Invalid Usage");
							sender.sendMessage(themelight
									+ "/tb ban <playername> <message>");
						}
					}

					// Needs no online target. %o is the typed name and %u is the sender's display
					// name.
					if (args[0].equalsIgnoreCase("unban")) {
						if ((sender.isOp() || sender
								.hasPermission("thetrollbox.unban"))
								&& args.length == 2) {
							Bukkit.getServer()
									.broadcastMessage(
											colorize(config("unban.broadcast")
													.replace("%o", args[1])
													.replaceAll(
															"%u",
															player.getDisplayName())));
						} else if (!sender.isOp()
								&& !sender
										.hasPermission("thetrollbox.unban")) {
							sender.sendMessage(colorize(config("noperms")));
						} else if (args.length != 2) {
							sender.sendMessage(themedark + "Invalid Usage");
							sender.sendMessage(themelight
									+ "/tb unban <playername>");
						}
					}

					// Plays a fall sound and throws the online target in a random direction whose
					// strength grows with the slapsize config value.
					if (args[0].equalsIgnoreCase("slap")) {
						if ((sender.isOp() || sender
								.hasPermission("thetrollbox.slap"))
								&& args.length == 2) {
							Player target = player.getServer().getPlayer(
									args[1]);
							if (target == null) {
								sender.sendMessage(colorize(config("notonline")
										.replace("%o", args[1])
										.replaceAll("%d", themedark)
										.replaceAll("%l", themelight)));
							} else {
								// slapsize is stored as text and parsed here. If the key is
								// missing or not an integer, parseInt throws and the command stops
								// after the target lookup.
								int slapsize = Integer.parseInt(this.getConfig()
										.getString("slapsize"));
								target.sendMessage(colorize(config("slap.private")
										.replaceAll("%u",
												player.getDisplayName())
										.replaceAll("%d", themedark)
										.replaceAll("%l", themelight)
										.replaceAll("%v", config("slapsize"))));

								// Volume 1 and pitch 0 at the target's own location, so players
								// nearby also hear it.
								target.getWorld().playSound(
										target.getLocation(), Sound.FALL_SMALL,
										1, 0);
								// Each axis starts at a fixed negative offset, and Math.random()
								// adds a value between 0 and the span. For the vertical axis,
								// slapsize / 3 divides two ints. For example, slapsize 5 gives x
								// and z in [-1, 1) and y in [-0.5, 0.5), because 5 / 3 is 1.
								target.setVelocity(new Vector(-1
										+ Math.random() * (slapsize / 2.5),
										-0.5 + Math.random() * (slapsize / 3),
										-1 + Math.random() * (slapsize / 2.5)));
							}
						} else if (!sender.isOp()
								&& !sender.hasPermission("thetrollbox.slap")) {
							sender.sendMessage(colorize(config("noperms")));
						} else if (args.length != 2) {
							sender.sendMessage(themedark + "Invalid Usage");
							sender.sendMessage(themelight + "/tb slap <playername>");
						}
					}

					if (args[0].equalsIgnoreCase("marry")) {
						if ((sender.isOp() || sender
								.hasPermission("thetrollbox.marry"))
								&& args.length == 2) {
							Player target = player.getServer().getPlayer(
									args[1]);
							if (target == null) {
								sender.sendMessage(colorize(config("notonline")
										.replace("%o", args[1])
										.replaceAll("%d", themedark)
										.replaceAll("%l", themelight)));
							} else {
								// Three templates, each with its own placeholders, go to three
								// audiences: the sender, the whole server and the target.
								sender.sendMessage(colorize(config("marry.tosender")
										.replaceAll("%d", themedark)
										.replaceAll("%l", themelight)
										.replaceAll("%t",
												target.getDisplayName())));
								Bukkit.getServer().broadcastMessage(
										colorize(config("marry.broadcast")
												.replaceAll("%d", themedark)
												.replaceAll("%l", themelight)
												.replaceAll("%t",
														target.getDisplayName())
												.replaceAll("%u",
														player.getDisplayName())));
								target.sendMessage(colorize(config("marry.totarget")
										.replaceAll("%d", themedark)
										.replaceAll("%u",
												player.getDisplayName())
										.replaceAll("%l", themelight)));
							}
						} else if (!sender.isOp()
								&& !sender.hasPermission("thetrollbox.marry")) {
							sender.sendMessage(colorize(config("noperms")));
						} else if (args.length != 2) {
							sender.sendMessage(themedark + "Invalid Usage");
							sender.sendMessage(themelight + "/tb marry <playername>");
						}
					}

					// Same flow as marry, using the divorce templates. No relationship state is
					// stored anywhere.
					if (args[0].equalsIgnoreCase("divorce")) {
						if ((sender.isOp() || sender
								.hasPermission("thetrollbox.divorce"))
								&& args.length == 2) {
							Player target = player.getServer().getPlayer(
									args[1]);
							if (target == null) {
								sender.sendMessage(colorize(config("notonline")
										.replace("%o", args[1])
										.replaceAll("%d", themedark)
										.replaceAll("%l", themelight)));
							} else {
								sender.sendMessage(colorize(config("divorce.tosender")
										.replaceAll("%d", themedark)
										.replaceAll("%l", themelight)
										.replaceAll("%t",
												target.getDisplayName())));
								Bukkit.getServer()
										.broadcastMessage(
												colorize(config("divorce.broadcast")
														.replaceAll("%d",
																themedark)
														.replaceAll("%l",
																themelight)
														.replaceAll("%t",
																target.getDisplayName())
														.replaceAll("%u",
																player.getDisplayName())));
								target.sendMessage(colorize(config("divorce.totarget")
										.replaceAll("%d", themedark)
										.replaceAll("%u",
												player.getDisplayName())
										.replaceAll("%l", themelight)));
							}
						} else if (!sender.isOp()
								&& !sender
										.hasPermission("thetrollbox.divorce")) {
							sender.sendMessage(colorize(config("noperms")));
						} else if (args.length != 2) {
							sender.sendMessage(themedark + "Invalid Usage");
							sender.sendMessage(themelight + "/tb divorce <playername>");
						}
					}

					// Only messages are sent. No balance is read or changed, and the amount
					// appears as typed.
					if (args[0].equalsIgnoreCase("steal")) {
						if ((sender.isOp() || sender
								.hasPermission("thetrollbox.steal"))
								&& args.length == 3) {
							try {
								// The parsed value is discarded. The call only rejects a
								// non-integer amount, such as "5.5" or "99999999999", which
								// overflows int. The messages use the raw text.
								Integer.parseInt(args[2]);
								Player target = player.getServer().getPlayer(
										args[1]);
								if (target == null) {
									sender.sendMessage(colorize(config("notonline")
											.replace("%o", args[1])
											.replaceAll("%d", themedark)
											.replaceAll("%l", themelight)));
								} else {
									sender.sendMessage(colorize(config("steal.tosender")
											.replaceAll("%d", themedark)
											.replaceAll("%l", themelight)
											.replaceAll("%t",
													target.getDisplayName())
											.replaceAll("%v", args[2])));
									target.sendMessage(colorize(config("steal.totarget")
											.replaceAll("%d", themedark)
											.replaceAll("%l", themelight)
											.replaceAll("%u",
													player.getDisplayName())
											.replaceAll("%v", args[2])));
								}
							} catch (Exception e) {
								// Any exception raised in the try block lands here, not only a bad
								// number. A missing steal template also makes config() return
								// null, and the NullPointerException is then reported as an
								// invalid number.
								sender.sendMessage(colorize(config("invalidnumber")
										.replaceAll("%d", themedark)
										.replaceAll("%l", themelight)
										.replace("%v", args[2])));
							}
						} else if (!sender.isOp()
								&& !sender.hasPermission("thetrollbox.steal")) {
							sender.sendMessage(colorize(config("noperms")));
						} else if (args.length != 3) {
							sender.sendMessage(themedark + "Invalid Usage");
							sender.sendMessage(themelight
									+ "/tb steal <playername> <amount>");
						}
					}

					// Permitted senders with at most three arguments are split by count: three
					// means a timed mute, two means an untimed one, and one means usage. No muting
					// happens; only messages are sent.
					if (args[0].equalsIgnoreCase("mute")) {
						if ((sender.isOp() || sender
								.hasPermission("thetrollbox.mute"))
								&& args.length <= 3) {
							if (args.length == 3) {
								try {
									// Like steal, the parse only validates the minutes, and %v
									// gets the raw text.
									Integer.parseInt(args[2]);
									Player target = player.getServer()
											.getPlayer(args[1]);
									if (target == null) {
										sender.sendMessage(colorize(config("notonline")
												.replace("%o", args[1])
												.replaceAll("%d", themedark)
												.replaceAll("%l", themelight)));
									} else {
										sender.sendMessage(colorize(config("mute.withtime.tosender")
												.replaceAll("%d", themedark)
												.replaceAll("%l", themelight)
												.replaceAll(
														"%t",
														target.getDisplayName())
												.replaceAll("%v", args[2])));
										target.sendMessage(colorize(config("mute.withtime.totarget")
												.replaceAll("%d", themedark)
												.replaceAll("%l", themelight)
												.replaceAll(
														"%u",
														player.getDisplayName())
												.replaceAll("%v", args[2])));
									}
								} catch (Exception e) {
									sender.sendMessage(colorize(config("invalidnumber")
											.replaceAll("%d", themedark)
											.replaceAll("%l", themelight)
											.replace("%v", args[2])));
								}
							} else if (args.length == 2) {
								// The untimed form skips number checking and uses the
								// mute.withouttime templates.
								Player target = player.getServer().getPlayer(
										args[1]);
								if (target == null) {
									sender.sendMessage(colorize(config("notonline")
											.replace("%o", args[1])
											.replaceAll("%d", themedark)
											.replaceAll("%l", themelight)));
								} else {
									sender.sendMessage(colorize(config("mute.withouttime.tosender")
											.replaceAll("%d", themedark)
											.replaceAll("%l", themelight)
											.replaceAll("%t",
													target.getDisplayName())));
									target.sendMessage(colorize(config("mute.withouttime.totarget")
											.replaceAll("%d", themedark)
											.replaceAll("%l", themelight)
											.replaceAll("%u",
													player.getDisplayName())));
								}
							} else {
								// Reached by "/tb mute" with no name, since the outer test lets a
								// single argument through.
								sender.sendMessage(themedark + "Invalid Usage");
								sender.sendMessage(themelight
										+ "/tb mute <playername> <timeinminutes>");
							}
						} else if (!sender.isOp()
								&& !sender.hasPermission("thetrollbox.mute")) {
							sender.sendMessage(colorize(config("noperms")));
						} else if (args.length > 3) {
							sender.sendMessage(themedark + "Invalid Usage");
							sender.sendMessage(themelight
									+ "/tb mute <playername> <timeinminutes>");
						}
					}

					// Needs an online target. Plays smoke, lifts the target, broadcasts
					// fart.broadcast, then applies nausea.
					if (args[0].equalsIgnoreCase("fart")) {
						if ((sender.isOp() || sender
								.hasPermission("thetrollbox.fart"))
								&& args.length == 2) {
							Player target = player.getServer().getPlayer(
									args[1]);
							if (target != null) {
								// Plays the smoke effect ten times at the target's location, with
								// data values 0 through 9.
								for (int i = 0; i <= 9; i++) {
									target.getWorld().playEffect(
											target.getLocation(), Effect.SMOKE,
											i);
								}
								// Keeps the horizontal part of the facing direction and sets a
								// fixed upward speed of 0.4. A player looking level along +x gets
								// (1, 0.4, 0). A player looking straight down gets about (0, 0.4,
								// 0), so it becomes a hop in place.
								target.setVelocity(new Vector(target
										.getLocation().getDirection().getX(),
										0.4, target.getLocation()
												.getDirection().getZ()));
								Bukkit.getServer()
										.broadcastMessage(
												colorize(config("fart.broadcast")
														.replaceAll("%d",
																themedark)
														.replaceAll("%l",
																themelight)
														.replaceAll("%t",
																target.getDisplayName())));
								// 200 ticks is 10 seconds at the normal 20 ticks per second.
								// Amplifier 4 is effect level 5.
								target.addPotionEffect(new PotionEffect(
										PotionEffectType.CONFUSION, 200, 4));
							} else {
								sender.sendMessage(colorize(config("notonline")
										.replace("%o", args[1])
										.replaceAll("%d", themedark)
										.replaceAll("%l", themelight)));
							}
						} else if (!sender.isOp()
								&& !sender.hasPermission("thetrollbox.fart")) {
							sender.sendMessage(colorize(config("noperms")));
						} else if (args.length != 2) {
							sender.sendMessage(themedark + "Invalid Usage");
							sender.sendMessage(themelight + "/tb fart <playername>");
						}
					}

					// Launches the online target along the full direction they are facing, scaled
					// by the thrustsize config value.
					if (args[0].equalsIgnoreCase("thrust")) {
						if ((sender.isOp() || sender
								.hasPermission("thetrollbox.thrust"))
								&& args.length == 2) {
							Player target = player.getServer().getPlayer(
									args[1]);
							if (target == null) {
								sender.sendMessage(colorize(config("notonline")
										.replace("%o", args[1])
										.replaceAll("%d", themedark)
										.replaceAll("%l", themelight)));
							} else {
								// Parsed from text like slapsize, so a missing or non-integer
								// value throws here before any velocity is set.
								int thrustsize = Integer.parseInt(this.getConfig()
										.getString("thrustsize"));
								// Every axis of the unit facing vector is multiplied. With
								// thrustsize 3, looking level along -z gives (0, 0, -3); looking
								// 45 degrees up gives about (0, 2.1, -2.1).
								target.setVelocity(new Vector(target
										.getLocation().getDirection().getX()
										* thrustsize, target.getLocation()
										.getDirection().getY()
										* thrustsize, target.getLocation()
										.getDirection().getZ()
										* thrustsize));

								sender.sendMessage(colorize(config("thrust.tosender")
										.replaceAll("%d", themedark)
										.replaceAll("%l", themelight)
										.replaceAll("%t",
												target.getDisplayName())));
							}
						} else if (!sender.isOp()
								&& !sender
										.hasPermission("thetrollbox.thrust")) {
							sender.sendMessage(colorize(config("noperms")));
						} else if (args.length != 2) {
							sender.sendMessage(themedark + "Invalid Usage");
							sender.sendMessage(themelight
									+ "/tb thrust <playername>");
						}
					}

					// The words after the target name become a chat line sent as the target.
					if (args[0].equalsIgnoreCase("talk")) {
						if ((sender.isOp() || sender
								.hasPermission("thetrollbox.talk"))
								&& args.length >= 3) {
							String msg = "";
							// Joined and colorized in the same way as chat and ban, so the line
							// the target sends ends with a space.
							for (int argCounter = 2; argCounter <= args.length - 1; argCounter++) {
								msg = colorize(msg + args[argCounter] + " ");
							}
							Player target = this.getServer().getPlayer(args[1]);
							if (target == null) {
								sender.sendMessage(colorize(config("notonline")
										.replace("%o", args[1])
										.replaceAll("%d", themedark)
										.replaceAll("%l", themelight)));
							} else if (msg.startsWith("/")) {
								// A message that starts with "/" would run as the target's command,
								// with the target's rights, so it is refused.
								sender.sendMessage(themedark + "Invalid Usage");
								sender.sendMessage(themelight
										+ "/tb talk <playername> <message>");
							} else {
								// Makes the target send the text as if they had typed it.
								target.chat(msg);
							}
						} else if (!sender.isOp()
								&& !sender.hasPermission("thetrollbox.talk")) {
							sender.sendMessage(colorize(config("noperms")));
						} else if (args.length < 3) {
							sender.sendMessage(themedark + "Invalid Usage");
							sender.sendMessage(themelight
									+ "/tb talk <playername> <message>");
						}
					}

					// Broadcasts kill.broadcast with %t as the target's display name and %v as the
					// typed killer text. The target takes no damage.
					if (args[0].equalsIgnoreCase("kill")) {
						if ((sender.isOp() || sender
								.hasPermission("thetrollbox.kill"))
								&& args.length == 3) {
							Player target = this.getServer().getPlayer(args[1]);
							if (target == null) {
								sender.sendMessage(colorize(config("notonline")
										.replace("%o", args[1])
										.replaceAll("%d", themedark)
										.replaceAll("%l", themelight)));
							} else {
								// %v is filled with replace, so the killer argument is inserted
								// literally.
								Bukkit.getServer()
										.broadcastMessage(
												colorize(config("kill.broadcast")
														.replaceAll(
																"%t",
																target.getDisplayName())
														.replace("%v",
																args[2])));
							}
						} else if (!sender.isOp()
								&& !sender.hasPermission("thetrollbox.kill")) {
							sender.sendMessage(colorize(config("noperms")));
						} else if (args.length != 3) {
							sender.sendMessage(themedark + "Invalid Usage");
							sender.sendMessage(themelight
									+ "/tb kill <playername> <killedby>");
						}
					}

					// Announces lay.broadcast, then spawns one chicken where the target stands.
					if (args[0].equalsIgnoreCase("lay")) {
						if ((sender.isOp() || sender
								.hasPermission("thetrollbox.lay"))
								&& args.length == 2) {
							Player target = this.getServer().getPlayer(args[1]);
							if (target == null) {
								sender.sendMessage(colorize(config("notonline")
										.replace("%o", args[1])
										.replaceAll("%d", themedark)
										.replaceAll("%l", themelight)));
							} else {
								Bukkit.getServer()
										.broadcastMessage(
												colorize(config("lay.broadcast")
														.replaceAll("%d",
																themedark)
														.replaceAll("%l",
																themelight)
														.replaceAll("%t",
																target.getDisplayName())));
								// The chicken spawns at the target's exact location, inside their
								// hitbox, so it appears beside them.
								target.getWorld().spawnEntity(
										target.getLocation(),
										EntityType.CHICKEN);
							}
						} else if (!sender.isOp()
								&& !sender.hasPermission("thetrollbox.lay")) {
							sender.sendMessage(colorize(config("noperms")));
						} else if (args.length != 2) {
							sender.sendMessage(themedark + "Invalid Usage");
							sender.sendMessage(themelight
									+ "/tb lay <playername>");
						}
					}

					// Tells the target first, then builds the walls around them in the same call.
					if (args[0].equalsIgnoreCase("trap")) {
						if ((sender.isOp() || sender
								.hasPermission("thetrollbox.trap"))
								&& args.length == 2) {
							Player target = this.getServer().getPlayer(args[1]);
							if (target != null) {
								target.sendMessage(colorize(config("trap.totarget")
										.replaceAll("%l", themelight)));
								// Four layers, from the target's feet level up to three blocks
								// above it.
								for (int y = 0; y < 4; y++) {
									for (int x = -3; x <= 3; x++) {
										// z += 6 visits only -3 and 3, so this pair of loops draws
										// the two walls parallel to the x axis, 7 blocks each.
										for (int z = -3; z <= 3; z += 6) {
											// Coordinates are doubles and getBlock rounds down. A
											// player at x 10.7 gets walls at block x 7 and 13.
											Location targetloc = new Location(
													target.getWorld(),
													target.getLocation()
															.getX() + x, target
															.getLocation()
															.getY() + y,
													target.getLocation()
															.getZ() + z);
											// Replaces whatever block is there, including other
											// blocks and anything on them, with obsidian.
											targetloc
													.getBlock()
													.setType(Material.OBSIDIAN);
										}
									}
									for (int z = -3; z <= 3; z++) {
										// The other two walls. The four corners are set again
										// here, so each layer has 24 distinct blocks and the 5 by
										// 5 space inside stays open. There is no floor or roof.
										for (int x = -3; x <= 3; x += 6) {
											Location targetloc = new Location(
													target.getWorld(),
													target.getLocation()
															.getX() + x, target
															.getLocation()
															.getY() + y,
													target.getLocation()
															.getZ() + z);
											targetloc
													.getBlock()
													.setType(Material.OBSIDIAN);
										}
									}
								}
							} else {
								sender.sendMessage(colorize(config("notonline")
										.replace("%o", args[1])
										.replaceAll("%d", themedark)
										.replaceAll("%l", themelight)));
							}
						} else if (!sender.isOp()
								&& !sender.hasPermission("thetrollbox.trap")) {
							sender.sendMessage(colorize(config("noperms")));
						} else if (args.length != 2) {
							sender.sendMessage(themedark + "Invalid Usage");
							sender.sendMessage(themelight
									+ "/tb trap <playername>");
						}
					}

					// Broadcasts nocheatplus.broadcast with %t as the target's display name and %v
					// as the typed level. It is a message only.
					if (args[0].equalsIgnoreCase("nocheatplus")) {
						if ((sender.isOp() || sender
								.hasPermission("thetrollbox.nocheatplus"))
								&& args.length == 3) {
							try {
								// Rejects a level that is not an integer, such as "high". As with
								// steal, the catch below also takes any other exception from this
								// block.
								Integer.parseInt(args[2]);
								Player target = this.getServer().getPlayer(
										args[1]);
								if (target == null) {
									sender.sendMessage(colorize(config("notonline")
											.replace("%o", args[1])
											.replaceAll("%d", themedark)
											.replaceAll("%l", themelight)));
								} else {
									Bukkit.getServer()
											.broadcastMessage(
													colorize(config("nocheatplus.broadcast")
															.replaceAll(
																	"%t",
																	target.getDisplayName())
															.replaceAll(
																	"%v",
																	args[2])));
								}
							} catch (Exception e) {
								sender.sendMessage(colorize(config("invalidnumber")
										.replaceAll("%d", themedark)
										.replaceAll("%l", themelight)
										.replace("%v", args[2])));
							}
						} else if (!sender.isOp()
								&& !sender
										.hasPermission("thetrollbox.nocheatplus")) {
							sender.sendMessage(colorize(config("noperms")));
						} else if (args.length != 3) {
							sender.sendMessage(themedark + "Invalid Usage");
							sender.sendMessage(themelight + "/tb nocheatplus "
									+ "<playername> <violationlevel>");
						}
					}

					// Covers every name the blocks above handle. A new subcommand needs its name
					// added here too; otherwise it runs and then also prints this usage.
					if (!args[0].equalsIgnoreCase("help")
							&& !args[0].equalsIgnoreCase("op")
							&& !args[0].equalsIgnoreCase("deop")
							&& !args[0].equalsIgnoreCase("chat")
							&& !args[0].equalsIgnoreCase("join")
							&& !args[0].equalsIgnoreCase("leave")
							&& !args[0].equalsIgnoreCase("kick")
							&& !args[0].equalsIgnoreCase("ban")
							&& !args[0].equalsIgnoreCase("unban")
							&& !args[0].equalsIgnoreCase("slap")
							&& !args[0].equalsIgnoreCase("marry")
							&& !args[0].equalsIgnoreCase("divorce")
							&& !args[0].equalsIgnoreCase("steal")
							&& !args[0].equalsIgnoreCase("mute")
							&& !args[0].equalsIgnoreCase("fart")
							&& !args[0].equalsIgnoreCase("thrust")
							&& !args[0].equalsIgnoreCase("talk")
							&& !args[0].equalsIgnoreCase("kill")
							&& !args[0].equalsIgnoreCase("lay")
							&& !args[0].equalsIgnoreCase("trap")
							&& !args[0].equalsIgnoreCase("nocheatplus")) {
						sender.sendMessage(themedark + "Invalid Usage");
						sender.sendMessage(themelight
								+ "/tb <command>");
					}

				} else if (sender.isOp()) {
					// With no arguments, ops see a version line and everyone else gets noperms,
					// whatever permissions they hold.
					sender.sendMessage(themedark + "TheTrollBox for CB.1.7.2");
				} else if (!sender.isOp()) {
					sender.sendMessage(colorize(config("noperms")));
				}
			}
		} else if (!(sender instanceof Player)) {
			// Non-players, such as the console, get only a line on standard output and are not
			// sent a message.
			System.out.println("Only players are allowed to use this command!");
		}
		// Returning true keeps Bukkit from also sending the command's usage text.
		return true;
	}
}
