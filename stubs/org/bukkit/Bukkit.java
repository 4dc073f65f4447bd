package org.bukkit;

/**
 * Stand-in for the Bukkit API's Bukkit: holds the running server.
 */
public final class Bukkit {
	private static Server server;

	public static Server getServer() {
		return server;
	}

	public static void setServer(Server server) {
		// A server may be set again here; Bukkit's setServer throws once a server is already set.
		Bukkit.server = server;
	}
}
