// Build step of the stand-in game: writes the classes of the files in stubs/ to target/minecraft.jar,
// adding "gui = new mz(this);" to Minecraft's constructor.
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import javassist.ClassPool;
import javassist.CtClass;

public class MakeGameJar {
	// args: the stubs folder, the folder of their classes, the jar to write
	public static void main(String[] args) throws Exception {
		Path stubs = Path.of(args[0]);
		ClassPool pool = new ClassPool(true);
		pool.insertClassPath(args[1]);
		CtClass minecraft = pool.get("net.minecraft.client.Minecraft");
		minecraft.getConstructors()[0].insertAfter("gui = new mz(this);");
		List<Path> sources = Files.walk(stubs).filter(p -> p.toString().endsWith(".java")).toList();
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(args[2]))) {
			for (Path source : sources) {
				String name = stubs.relativize(source).toString().replace(File.separatorChar, '/').replace(".java", "");
				if (name.equals("MakeGameJar"))
					continue;
				out.putNextEntry(new JarEntry(name + ".class"));
				out.write(name.equals("net/minecraft/client/Minecraft") ? minecraft.toBytecode()
						: Files.readAllBytes(Path.of(args[1], name + ".class")));
			}
		}
	}
}
