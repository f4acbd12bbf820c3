/*
 * err runs Patcher.run, requires a nonzero exit and returns what it wrote to System.err. The
 * second test runs a BytecodePatch that lengthens every match through PatchSet.apply on bi only.
 * It then runs the game from a javassist Loader over the same pool, so the edited bi is the one
 * loaded. If a jump landed in the wrong place after the inserted gap, the printed faces would
 * differ.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import javassist.ClassPool;
import javassist.Loader;
import javassist.bytecode.MethodInfo;
import javassist.bytecode.Opcode;
import org.junit.Test;

public class PatcherTest {
	static String err(String... args) throws Exception {
		ByteArrayOutputStream err = new ByteArrayOutputStream();
		PrintStream old = System.err;
		System.setErr(new PrintStream(err, true));
		try {
			assertNotEquals(0, Patcher.run(args));
		} finally {
			System.setErr(old);
		}
		return err.toString();
	}

	@Test
	public void failsWithOneLineOnWrongArgumentsOrAMissingClass() throws Exception {
		assertTrue(err("target/minecraft.jar").startsWith("usage: "));
		File empty = File.createTempFile("empty", ".jar");
		new JarOutputStream(new FileOutputStream(empty)).close();
		// An empty jar fails at the first set's lookup, for Block. The output jar is opened only
		// after every set is applied, so nothing is written.
		assertEquals("patcher: javassist.NotFoundException: Block is not in " + empty + "\n", err(empty.getPath(),
				empty + ".out"));
	}

	@Test
	public void keepsJumpsAcrossALongerReplacement() throws Exception {
		// bi's face colour calls, each inside an if that jumps over it, grow by three bytes
		BytecodePatch longer = new BytecodePatch() {
			public ParamSpec[] getParamSpecs() {
				return Patches.PSPEC_EMPTY;
			}

			public String getDescription() {
				return "longer";
			}

			byte[] getFromBytes(MethodInfo mi) {
				// Two bytes, ALOAD with local 8, are matched wherever an instruction starts with
				// them.
				return buildCode(Opcode.ALOAD, 8);
			}

			byte[] getToBytes(MethodInfo mi) {
				// Five bytes replace two, so insertGapAt adds three bytes before each match, and
				// every jump over it must stretch by three.
				return buildCode(Opcode.NOP, Opcode.NOP, Opcode.NOP, Opcode.ALOAD, 8);
			}
		};
		ClassPool pool = new ClassPool(true);
		pool.insertClassPath("target/minecraft.jar");
		new PatchSet("bi", new PatchSpec[] { new PatchSpec(longer) }).apply(pool, new JarFile("target/minecraft.jar"));
		// With opaque blocks below and at +x, the other four faces are expected in this order, as
		// the unpatched game prints them.
		assertEquals("[face top, face -z, face +z, face -x]", GameTest.run(new Loader(pool), "0,-1,0", "1,0,0")
				.stream().filter(l -> l.startsWith("face")).toList().toString());
	}
}
