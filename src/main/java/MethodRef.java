/*
 * A method constant: add puts its class entry first, then the Methodref entry naming it.
 */
import javassist.bytecode.ConstPool;

class MethodRef extends JavaRef {
	MethodRef(String className, String name, String type) {
		super(ConstPool.CONST_Methodref, className, name, type);
	}

	@Override
	int add(ConstPool cp) {
		return cp.addMethodrefInfo(cp.addClassInfo(className), name, type);
	}
}
