/*
 * A class constant: add returns its CONST_Class entry index from addClassInfo.
 */
import javassist.bytecode.ConstPool;

class ClassRef extends JavaRef {
	ClassRef(String className) {
		super(ConstPool.CONST_Class, className, null, null);
	}

	@Override
	int add(ConstPool cp) {
		return cp.addClassInfo(className);
	}
}
