import java.util.Comparator;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;
import javassist.ClassPool;
import javassist.CtClass;
import javassist.NotFoundException;
import javassist.bytecode.MethodInfo;

class PatchSet {
	final String className;
	final PatchSpec[] specs;

	PatchSet(String className, PatchSpec[] specs) {
		this.className = className;
		this.specs = specs;
	}

	/**
	 * Applies the patches in order to the class of that name in the jar, or to the class of that
	 * simple name in a package, and returns it.
	 */
	CtClass apply(ClassPool pool, JarFile jar) throws Exception {
		String entry = jar.stream().map(ZipEntry::getName).filter(n -> n.equals(className + ".class")
				|| n.endsWith("/" + className + ".class")).min(Comparator.comparing(String::length)).orElseThrow(
				() -> new NotFoundException(className + " is not in " + jar.getName()));
		CtClass ctClass = pool.get(entry.substring(0, entry.length() - 6).replace('/', '.'));
		for (PatchSpec spec : specs) {
			spec.patch.visitClassPre(ctClass);
			spec.patch.visitConstPool(ctClass.getClassFile().getConstPool());
			spec.patch.visitMethods(ctClass);
			spec.patch.visitClassPost(ctClass);
			System.out.println(ctClass.getName() + ": " + spec.patch.getDescription());
		}
		// Patches may leave a method unbalanced for the next to complete, so the stack is
		// computed once all have run.
		for (MethodInfo mi : ctClass.getClassFile().getMethods())
			if (mi.getCodeAttribute() != null) {
				mi.getCodeAttribute().computeMaxStack();
				mi.rebuildStackMapIf6(pool, ctClass.getClassFile());
			}
		return ctClass;
	}
}
