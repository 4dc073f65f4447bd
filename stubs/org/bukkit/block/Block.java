package org.bukkit.block;

import org.bukkit.Material;

/**
 * Stand-in for the Bukkit API's Block: prints each material set.
 */
public class Block {
	private final int x;
	private final int y;
	private final int z;

	public Block(int x, int y, int z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public void setType(Material type) {
		System.out.println("block " + x + "," + y + "," + z + " " + type);
	}
}
