package org.bukkit;

/**
 * Stand-in for the Bukkit API's ChatColor: the colours and formats the plug-in uses, each the
 * section sign and its code.
 */
public enum ChatColor {
	GOLD('6'), YELLOW('e'), BOLD('l');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	public String toString() {
		return "\u00a7" + code;
	}
}
