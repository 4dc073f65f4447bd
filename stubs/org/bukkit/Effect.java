package org.bukkit;

/**
 * Stand-in for the Bukkit API's Effect.
 */
public enum Effect {
	SMOKE
}
