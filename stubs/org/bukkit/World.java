package org.bukkit;

import org.bukkit.entity.EntityType;

/**
 * Stand-in for the Bukkit API's World: prints each effect, sound and spawn.
 */
public class World {
	public void playEffect(Location location, Effect effect, int data) {
		System.out.println("effect " + effect + " " + data + " at " + location);
	}

	public void playSound(Location location, Sound sound, float volume,
			float pitch) {
		System.out.println("sound " + sound + " " + volume + " " + pitch
				+ " at " + location);
	}

	public void spawnEntity(Location location, EntityType type) {
		System.out.println("spawn " + type + " at " + location);
	}
}
