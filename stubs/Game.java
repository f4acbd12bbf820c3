// Stand-in for the game's start: makes the game and draws the grass block at 0,0,0 in a world
// with opaque blocks at the positions given as "x,y,z", then draws once with bt.
import net.minecraft.client.Minecraft;

public class Game {
	public static void main(String[] args) {
		System.out.println("gui " + new Minecraft().gui.getClass().getName());
		System.out.println("grass " + Block.grass.getClass().getName());
		new bi(new ox(args)).a(Block.grass, 0, 0, 0, 1.0F, 1.0F, 1.0F);
		new bt().a();
	}
}
