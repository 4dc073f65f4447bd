package org.bukkit.entity;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.potion.PotionEffect;
import org.bukkit.util.Vector;

/**
 * Stand-in for the Bukkit API's Player: an online player of the server stand-in, which prints
 * what reaches it.
 */
public class Player implements CommandSender {
	private final Server server;
	private final String name;
	private final List<String> permissions;
	private final Location location;

	public Player(Server server, String name, List<String> permissions,
			Location location) {
		this.server = server;
		this.name = name;
		this.permissions = permissions;
		this.location = location;
	}

	public Server getServer() {
		return server;
	}

	public String getName() {
		return name;
	}

	public String getDisplayName() {
		return name;
	}

	public World getWorld() {
		return location.getWorld();
	}

	public Location getLocation() {
		return location;
	}

	public void sendMessage(String message) {
		System.out.println("to " + name + ": " + message);
	}

	/**
	 * In this stub, op status is only an "op" entry in the node list, unlike Bukkit, where the
	 * server keeps each player's op state.
	 */
	public boolean isOp() {
		return permissions.contains("op");
	}

	public boolean hasPermission(String node) {
		return permissions.contains(node);
	}

	public void setVelocity(Vector velocity) {
		System.out.println("velocity " + name + ": " + velocity);
	}

	public void addPotionEffect(PotionEffect effect) {
		System.out.println("potion " + name + ": " + effect);
	}

	// Text that starts with "/" runs as this player's command; anything else is its chat line.
	public void chat(String message) {
		if (message.startsWith("/")) {
			server.dispatchCommand(this, message.substring(1));
		} else {
			System.out.println("chat: <" + name + "> " + message);
		}
	}

	/**
	 * The stub prints the kick and removes the player from the online list at once, where Bukkit
	 * disconnects the client.
	 */
	public void kickPlayer(String message) {
		System.out.println("kick " + name + ": " + message);
		server.getOnlinePlayers().remove(this);
	}
}
