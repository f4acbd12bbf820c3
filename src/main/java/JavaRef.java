import javassist.bytecode.ConstPool;

/** A constant pool entry: a class, or a member of one when name is set. */
abstract class JavaRef {
	final String className, name, type;
	final int tag;

	JavaRef(int tag, String className, String name, String type) {
		this.tag = tag;
		this.className = className;
		this.name = name;
		this.type = type;
	}

	/** Gives the index of this entry in the pool, adding it where the pool lacks it. */
	abstract int add(ConstPool cp);

	boolean at(ConstPool cp, int i) {
		return cp.getTag(i) == tag
				&& className.equals(name == null ? cp.getClassInfo(i) : cp.eqMember(name, type, i));
	}

	@Override
	public String toString() {
		return name == null ? className : className + "." + name + type;
	}
}
