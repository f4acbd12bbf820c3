// Stand-in for the game's main class. MakeGameJar adds "gui = new mz(this);" to its constructor as it
// writes target/minecraft.jar, since source in a package cannot name mz, a class of the default package.
package net.minecraft.client;

public class Minecraft {
	public Object gui;
}
