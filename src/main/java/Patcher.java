/*
 * Each patch set finds its class in a pool that reads the game jar, and that class's new bytes
 * replace the game entry of the same path. The mod's own classes are read from the patcher's
 * resources. The output keeps the game jar's entry order, then appends every patched entry it did
 * not replace. Wrong arguments give exit code 2, and an IO or missing-class failure gives 1 with
 * one line on stderr.
 */
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import javassist.ClassPool;
import javassist.CtClass;
import javassist.NotFoundException;

/** Reads the game's jar, applies the patch sets of Patches and writes the patched jar. */
public class Patcher {
	static final PatchSet[] SETS = { Patches.betterGrass, Patches.ambientOcclusion, Patches.ambientOcclusion2,
			Patches.smGUI, Patches.smChat };
	// the mod's own classes, which the patched game makes
	static final String[] MOD_CLASSES = { "BetterGrass", "SMGUI" };

	public static void main(String[] args) throws Exception {
		System.exit(run(args));
	}

	static int run(String[] args) throws Exception {
		if (args.length != 2) {
			System.err.println("usage: java -jar patcher.jar <game.jar> <out.jar>");
			return 2;
		}
		try (JarFile game = new JarFile(args[0])) {
			ClassPool pool = new ClassPool(true);
			// insertClassPath puts the game jar ahead of the system path, so its classes are found
			// first.
			pool.insertClassPath(args[0]);
			Map<String, byte[]> patched = new HashMap<>();
			for (PatchSet set : SETS) {
				CtClass ctClass = set.apply(pool, game);
				// Keys are jar paths, so net.minecraft.client.Minecraft becomes
				// net/minecraft/client/Minecraft.class, matching the game entry it replaces.
				patched.put(ctClass.getName().replace('.', '/') + ".class", ctClass.toBytecode());
			}
			for (String name : MOD_CLASSES)
				patched.put(name + ".class", Patcher.class.getResourceAsStream("/" + name + ".class").readAllBytes());
			try (JarOutputStream out = new JarOutputStream(new FileOutputStream(args[1]))) {
				for (JarEntry entry : game.stream().toList()) {
					out.putNextEntry(new JarEntry(entry.getName()));
					// remove leaves in the map only the entries the game jar lacks, such as the
					// mod classes, and the next loop appends them.
					byte[] bytes = patched.remove(entry.getName());
					out.write(bytes != null ? bytes : game.getInputStream(entry).readAllBytes());
				}
				for (Map.Entry<String, byte[]> entry : patched.entrySet()) {
					out.putNextEntry(new JarEntry(entry.getKey()));
					out.write(entry.getValue());
				}
			}
		} catch (IOException | NotFoundException e) {
			System.err.println("patcher: " + e);
			return 1;
		}
		return 0;
	}
}
