// Stand-in for one of the game's renderers, drawing once through the tessellator D.
import org.lwjgl.opengl.GL11;

class bt {
	static ij D = ij.a;

	void a() {
		GL11.glPushMatrix();
		GL11.glTranslatef(0.5F, 0.5F, 0.5F);
		D.b();
		D.a(0.0, 0.0, 0.0);
		D.a();
		GL11.glPopMatrix();
	}
}
