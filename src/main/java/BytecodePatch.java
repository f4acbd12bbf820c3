import java.io.ByteArrayOutputStream;
import javassist.CtClass;
import javassist.bytecode.CodeIterator;
import javassist.bytecode.MethodInfo;
import javassist.bytecode.Opcode;

/**
 * Replaces, in each method for which getFromBytes is not null, every place where those bytes
 * stand, starting at an instruction, by getToBytes, which is called once for each match.
 */
abstract class BytecodePatch extends Patch {
	abstract byte[] getFromBytes(MethodInfo mi) throws Exception;

	abstract byte[] getToBytes(MethodInfo mi) throws Exception;

	/** Joins numbers, one byte each, and byte arrays into one byte array. */
	static byte[] buildCode(Object... parts) {
		ByteArrayOutputStream code = new ByteArrayOutputStream();
		for (Object part : parts)
			if (part instanceof byte[])
				code.writeBytes((byte[]) part);
			else
				code.write(((Number) part).intValue());
		return code.toByteArray();
	}

	/** Gives the two-byte index of ref in the method's constant pool, adding it where it lacks. */
	static byte[] fc(MethodInfo mi, JavaRef ref) {
		int i = ref.add(mi.getConstPool());
		return new byte[] { (byte) (i >> 8), (byte) i };
	}

	@Override
	void visitMethods(CtClass ctClass) throws Exception {
		for (MethodInfo mi : ctClass.getClassFile().getMethods()) {
			byte[] from = getFromBytes(mi);
			if (from == null || mi.getCodeAttribute() == null)
				continue;
			CodeIterator ci = mi.getCodeAttribute().iterator();
			while (ci.hasNext()) {
				int pos = ci.next(), i = 0;
				while (i < from.length && pos + i < ci.getCodeLength() && (byte) ci.byteAt(pos + i) == from[i])
					i++;
				if (i < from.length)
					continue;
				byte[] to = getToBytes(mi);
				// the gap keeps jumps, exception ranges and line numbers right; what the
				// replacement leaves of the old code and the gap becomes NOPs
				CodeIterator.Gap gap = ci.insertGapAt(pos, Math.max(0, to.length - from.length), false);
				int end = gap.position + gap.length + from.length;
				ci.write(to, gap.position);
				for (i = gap.position + to.length; i < end; i++)
					ci.writeByte(Opcode.NOP, i);
				ci.move(end);
			}
		}
	}
}
