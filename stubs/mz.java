// Stand-in for the game's in-game GUI.
import net.minecraft.client.Minecraft;

public class mz {
	public mz(Minecraft minecraft) {
	}
}
