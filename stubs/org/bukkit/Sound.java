package org.bukkit;

/**
 * Stand-in for the Bukkit API's Sound.
 */
public enum Sound {
	FALL_SMALL
}
