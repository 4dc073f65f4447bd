package org.bukkit;

import org.bukkit.block.Block;
import org.bukkit.util.Vector;

/**
 * Stand-in for the Bukkit API's Location: a point in a world, with the yaw and pitch it faces.
 */
public class Location {
	private final World world;
	private final double x;
	private final double y;
	private final double z;
	private final float yaw;
	private final float pitch;

	public Location(World world, double x, double y, double z) {
		this(world, x, y, z, 0, 0);
	}

	public Location(World world, double x, double y, double z, float yaw,
			float pitch) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
		this.yaw = yaw;
		this.pitch = pitch;
	}

	public World getWorld() {
		return world;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public double getZ() {
		return z;
	}

	// The unit vector it faces: yaw 0 looks along +z and yaw 90 along -x; pitch 90 looks down.
	public Vector getDirection() {
		double horizontal = Math.cos(Math.toRadians(pitch));
		return new Vector(-horizontal * Math.sin(Math.toRadians(yaw)),
				-Math.sin(Math.toRadians(pitch)), horizontal
						* Math.cos(Math.toRadians(yaw)));
	}

	// The block that holds this point.
	public Block getBlock() {
		return new Block((int) Math.floor(x), (int) Math.floor(y),
				(int) Math.floor(z));
	}

	public String toString() {
		return x + "," + y + "," + z;
	}
}
