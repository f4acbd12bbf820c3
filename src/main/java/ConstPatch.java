import javassist.CtClass;
import javassist.bytecode.CodeIterator;
import javassist.bytecode.ConstPool;
import javassist.bytecode.MethodInfo;
import javassist.bytecode.Opcode;

/** Makes every instruction of the class that refers to from refer to to instead. */
class ConstPatch extends Patch implements Opcode {
	final JavaRef from, to;

	ConstPatch(JavaRef from, JavaRef to) {
		this.from = from;
		this.to = to;
	}

	@Override
	public ParamSpec[] getParamSpecs() {
		return Patches.PSPEC_EMPTY;
	}

	@Override
	public String getDescription() {
		return "replace " + from + " with " + to;
	}

	@Override
	void visitMethods(CtClass ctClass) throws Exception {
		ConstPool cp = ctClass.getClassFile().getConstPool();
		for (MethodInfo mi : ctClass.getClassFile().getMethods()) {
			if (mi.getCodeAttribute() == null)
				continue;
			CodeIterator ci = mi.getCodeAttribute().iterator();
			while (ci.hasNext()) {
				int pos = ci.next(), op = ci.byteAt(pos);
				// the instructions whose operand is a two-byte constant pool index
				if ((op == LDC_W || op == MULTIANEWARRAY || op >= GETSTATIC && op <= INSTANCEOF && op != NEWARRAY
						&& op != ARRAYLENGTH && op != ATHROW) && from.at(cp, ci.u16bitAt(pos + 1)))
					ci.write16bit(to.add(cp), pos + 1);
			}
		}
	}
}
