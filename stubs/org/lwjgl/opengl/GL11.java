// Stand-in for LWJGL's GL11, so that the patched game runs here: each call prints itself instead of drawing.
package org.lwjgl.opengl;

public class GL11 {
	public static void glPushMatrix() {
		System.out.println("glPushMatrix");
	}

	public static void glTranslatef(float x, float y, float z) {
		System.out.println("glTranslatef " + x + " " + y + " " + z);
	}

	public static void glShadeModel(int mode) {
		System.out.println("glShadeModel " + mode);
	}

	public static void glPopMatrix() {
		System.out.println("glPopMatrix");
	}
}
