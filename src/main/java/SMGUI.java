import net.minecraft.client.Minecraft;

/** The in-game GUI that the smGUI patch makes the game build in place of mz. */
public class SMGUI extends mz {
	public SMGUI(Minecraft minecraft) {
		super(minecraft);
	}
}
