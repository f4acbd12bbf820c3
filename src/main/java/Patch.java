import javassist.CtClass;
import javassist.bytecode.ConstPool;

/**
 * One change to a class. For each patch, PatchSet calls visitClassPre, visitConstPool,
 * visitMethods and visitClassPost in that order; each does nothing unless the patch overrides it.
 */
abstract class Patch {
	public abstract ParamSpec[] getParamSpecs();

	public abstract String getDescription();

	public void visitConstPool(ConstPool cp) throws Exception {
	}

	public void visitClassPre(CtClass ctClass) throws Exception {
	}

	void visitMethods(CtClass ctClass) throws Exception {
	}

	public void visitClassPost(CtClass ctClass) throws Exception {
	}
}
