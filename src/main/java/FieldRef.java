/*
 * A field constant: add puts its class entry first, then the Fieldref entry naming it.
 */
import javassist.bytecode.ConstPool;

class FieldRef extends JavaRef {
	FieldRef(String className, String name, String type) {
		super(ConstPool.CONST_Fieldref, className, name, type);
	}

	@Override
	int add(ConstPool cp) {
		return cp.addFieldrefInfo(cp.addClassInfo(className), name, type);
	}
}
