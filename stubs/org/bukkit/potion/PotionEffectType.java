package org.bukkit.potion;

/**
 * Stand-in for the Bukkit API's PotionEffectType.
 */
public enum PotionEffectType {
	CONFUSION
}
