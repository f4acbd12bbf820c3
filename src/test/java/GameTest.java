/*
 * patchAndRun patches target/minecraft.jar into a temp jar, runs it once and keeps every printed
 * line. Each test reads lines, red or the patched dm class from that one run. Nothing is repatched
 * between tests.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.BeforeClass;
import org.junit.Test;

/** Patches the stand-in game once and runs the patched game, as a player does. */
public class GameTest {
	static ClassLoader game;
	static List<String> lines;
	// the red of each corner drawn, by face and vertex
	static Map<String, Float> red = new HashMap<>();

	@BeforeClass
	public static void patchAndRun() throws Exception {
		File out = File.createTempFile("patched", ".jar");
		assertEquals(0, Patcher.run(new String[] { "target/minecraft.jar", out.getPath() }));
		// A null parent means the bootstrap loader, so Game, the stubs and the mod classes can
		// come only from the patched jar and not from the test classpath.
		game = new URLClassLoader(new URL[] { out.toURI().toURL() }, null);
		// Opaque blocks at 0,1,1, 1,1,0 and 1,1,1 stand around the top corner 1,1,1 of the grass
		// block at 0,0,0.
		lines = run(game, "0,1,1", "1,1,0", "1,1,1");
		String face = "", colour = "";
		// Each vertex line is keyed by the last face line and takes the last colour seen. For
		// example, "face top" followed by "colour 0.512 …" and then "vertex 1.0 1.0 1.0" stores
		// 0.512 under "face top vertex 1.0 1.0 1.0".
		for (String line : lines)
			if (line.startsWith("face"))
				face = line;
			else if (line.startsWith("colour"))
				colour = line.split(" ")[1];
			else if (line.startsWith("vertex"))
				red.put(face + " " + line, Float.valueOf(colour));
	}

	/** Runs the game's start from the loader with opaque blocks at the given positions. */
	static List<String> run(ClassLoader loader, String... opaque) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		PrintStream old = System.out;
		// Printing is redirected to capture the game's output. The finally block restores
		// System.out even when the invoked main throws.
		System.setOut(new PrintStream(bytes, true));
		try {
			loader.loadClass("Game").getMethod("main", String[].class).invoke(null, (Object) opaque);
		} finally {
			System.setOut(old);
		}
		return bytes.toString().lines().toList();
	}

	@Test
	public void betterGrass() {
		assertTrue(lines.contains("grass BetterGrass"));
	}

	@Test
	public void ambientOcclusionShadesSmoothOnlyWhileTheTessellatorDraws() {
		// These are the last seven printed lines, from bt's draw. 7425 and 7424 are OpenGL's
		// GL_SMOOTH and GL_FLAT, so smooth shading must wrap exactly the tessellator's start to
		// draw.
		assertEquals(List.of("glTranslatef 0.5 0.5 0.5", "glShadeModel 7425", "start", "vertex 0.0 0.0 0.0", "draw",
				"glShadeModel 7424", "glPopMatrix"), lines.subList(lines.size() - 7, lines.size()));
	}

	@Test
	public void ambientOcclusion2DimsEachCornerByTheOpaqueBlocksBesideIt() {
		assertEquals(0.512f, red.get("face top vertex 1.0 1.0 1.0"), 1e-6);
		assertEquals(1.0f, red.get("face top vertex 0.0 1.0 0.0"), 1e-6);
		assertEquals(0.9f, red.get("face +z vertex 0.0 1.0 1.0"), 1e-6);
		assertEquals(0.81f, red.get("face +z vertex 1.0 1.0 1.0"), 1e-6);
		for (String corner : new String[] { "face bottom vertex 1.0 0.0 1.0", "face -x vertex 0.0 1.0 1.0",
				"face -x vertex 0.0 0.0 0.0" })
			assertEquals(1.0f, red.get(corner), 1e-6);
	}

	@Test
	public void smGUI() {
		assertTrue(lines.contains("gui SMGUI"));
	}

	@Test
	public void smChatLineIsWritable() throws Exception {
		// a is private in the stub, and no setAccessible call is made, so set and get succeed only
		// if the patched dm makes the field accessible.
		Class<?> dm = game.loadClass("dm");
		Field a = dm.getDeclaredField("a");
		Object chat = dm.getConstructor().newInstance();
		a.set(chat, "hello");
		assertEquals("hello", a.get(chat));
	}
}
