/*
 * Declares patch sets that each name a class to rewrite and list the changes to make to it.
 * Constant patches point a class reference and its constructor reference at a replacement class.
 * Bytecode patches give an opcode sequence to find and the sequence to put in its place, and
 * return null for methods other than the one they target. Class visitors use Javassist to add
 * fields, methods and inserted statements. The second ambient-occlusion set only works if its
 * parts agree: the helpers it adds are the targets of the rewritten calls, and those calls take a
 * side number from the shared static counter, so the order in which matches are found decides each
 * side.
 */
import javassist.CtClass;
import javassist.CtField;
import javassist.CtMethod;
import javassist.CtNewMethod;
import javassist.bytecode.AccessFlag;
import javassist.bytecode.ConstPool;
import javassist.bytecode.MethodInfo;
import javassist.bytecode.Opcode;

/**
 * Implementing Opcode brings the JVM opcode constants such as INVOKESTATIC and SIPUSH into scope
 * unqualified; no behaviour comes from it.
 */
class Patches implements Opcode {
	/**
	 * Shared by every patch here that takes no parameters.
	 */
	public static ParamSpec[] PSPEC_EMPTY = new ParamSpec[] {};
	public static ParamSpec[] PSPEC_TILESIZE = new ParamSpec[] { new ParamSpec("tileSize", "tileSize", "Tile size") };

	/**
	 * Both the class reference and the (I)V constructor reference are pointed at BetterGrass;
	 * replacing only one would leave the new instruction and the constructor call naming different
	 * classes.
	 */
	public static final PatchSet betterGrass = new PatchSet("Block", new PatchSpec[] { new PatchSpec(new ConstPatch(
			new ClassRef("of"), new ClassRef("BetterGrass"))), new PatchSpec(new ConstPatch(new MethodRef("of", "<init>",
			"(I)V"), new MethodRef("BetterGrass", "<init>", "(I)V"))), });

	/**
	 * The first patch inserts a glShadeModel call just after a matched glTranslatef call, and the
	 * second inserts one just before a matched glPopMatrix call, so the code between them runs in
	 * the smooth mode and the mode is switched back to flat afterwards.
	 */
	public static final PatchSet ambientOcclusion = new PatchSet("bt", new PatchSpec[] { new PatchSpec(
			new BytecodePatch() {
				@Override
				public ParamSpec[] getParamSpecs() {
					return PSPEC_EMPTY;
				}

				@Override
				public String getDescription() {
					return "modify tesselator shademodel (pre)";
				}

				@Override
				byte[] getFromBytes(MethodInfo mi) throws Exception {
					// The sequence to find is glTranslatef, then a read of static field D, then
					// its b call; the replacement keeps all three and slots the two shade-model
					// instructions after the first, leaving the stack as before because
					// glShadeModel consumes exactly the int pushed for it.
					return buildCode(INVOKESTATIC, fc(mi, new MethodRef("org.lwjgl.opengl.GL11", "glTranslatef", "(FFF)V")),
							GETSTATIC, fc(mi, new FieldRef("bt", "D", "Lij;")), INVOKEVIRTUAL, fc(mi, new MethodRef(
									"ij", "b", "()V")));
				}

				@Override
				byte[] getToBytes(MethodInfo mi) throws Exception {
					// pushes 0x1D01 (smooth shading) before glShadeModel
					return buildCode(INVOKESTATIC, fc(mi, new MethodRef("org.lwjgl.opengl.GL11", "glTranslatef", "(FFF)V")),
							SIPUSH, 29, 1, INVOKESTATIC, fc(mi, new MethodRef("org.lwjgl.opengl.GL11",
									"glShadeModel", "(I)V")), GETSTATIC, fc(mi, new FieldRef("bt", "D", "Lij;")),
							INVOKEVIRTUAL, fc(mi, new MethodRef("ij", "b", "()V")));
				}
			}), new PatchSpec(new BytecodePatch() {
				@Override
				public ParamSpec[] getParamSpecs() {
					return PSPEC_EMPTY;
				}

				@Override
				public String getDescription() {
					return "modify tesselator shademodel (post)";
				}

				@Override
				byte[] getFromBytes(MethodInfo mi) throws Exception {
					// Matches an a() call on ij followed immediately by glPopMatrix; the inserted
					// push and glShadeModel call cancel out on the stack.
					return buildCode(INVOKEVIRTUAL, fc(mi, new MethodRef("ij", "a", "()V")), INVOKESTATIC, fc(mi,
							new MethodRef("org.lwjgl.opengl.GL11", "glPopMatrix", "()V")));
				}

				@Override
				byte[] getToBytes(MethodInfo mi) throws Exception {
					// pushes 0x1D00 (flat shading) before glShadeModel
					return buildCode(INVOKEVIRTUAL, fc(mi, new MethodRef("ij", "a", "()V")), SIPUSH, 29, 0,
							INVOKESTATIC, fc(mi, new MethodRef("org.lwjgl.opengl.GL11", "glShadeModel", "(I)V")),
							INVOKESTATIC, fc(mi, new MethodRef("org.lwjgl.opengl.GL11", "glPopMatrix", "()V")));
				}
			}) });

	// number of color calls replaced so far; picks the side argument passed to aohelper
	static int colorCallsReplaced = 0;

	/**
	 * Adds per-corner colour state and helper methods to bi, routes each colour call in
	 * a(Lne;IIIFFF)Z through aohelper, and adds guarded calls in b through f that emit the four
	 * corner colours.
	 */
	public static final PatchSet ambientOcclusion2 = new PatchSet("bi", new PatchSpec[] { new PatchSpec(
			new Patch() {
				@Override
				public ParamSpec[] getParamSpecs() {
					return PSPEC_EMPTY;
				}

				@Override
				public String getDescription() {
					return "make alternate block renderer";
				}

				@Override
				public void visitConstPool(ConstPool cp) throws Exception {

				}

				@Override
				public void visitClassPre(CtClass ctClass) throws Exception {
					// Each corner starts at 1.0 per component, so a corner that is never dimmed
					// keeps the colour it is given; dim holds the factor aodim applies and ao
					// gates the inserted calls.
					ctClass.addField(new CtField(CtClass.floatType, "c1r", ctClass), "1.0f");
					ctClass.addField(new CtField(CtClass.floatType, "c1g", ctClass), "1.0f");
					ctClass.addField(new CtField(CtClass.floatType, "c1b", ctClass), "1.0f");
					ctClass.addField(new CtField(CtClass.floatType, "c2r", ctClass), "1.0f");
					ctClass.addField(new CtField(CtClass.floatType, "c2g", ctClass), "1.0f");
					ctClass.addField(new CtField(CtClass.floatType, "c2b", ctClass), "1.0f");
					ctClass.addField(new CtField(CtClass.floatType, "c3r", ctClass), "1.0f");
					ctClass.addField(new CtField(CtClass.floatType, "c3g", ctClass), "1.0f");
					ctClass.addField(new CtField(CtClass.floatType, "c3b", ctClass), "1.0f");
					ctClass.addField(new CtField(CtClass.floatType, "c4r", ctClass), "1.0f");
					ctClass.addField(new CtField(CtClass.floatType, "c4g", ctClass), "1.0f");
					ctClass.addField(new CtField(CtClass.floatType, "c4b", ctClass), "1.0f");
					ctClass.addField(new CtField(CtClass.floatType, "dim", ctClass), "1.0f");
					ctClass.addField(new CtField(CtClass.booleanType, "ao", ctClass), "false");
					// setAccessFlags writes the whole flag word, so each added field ends up with
					// PUBLIC alone.
					ctClass.getField("c1r").getFieldInfo().setAccessFlags(AccessFlag.PUBLIC);
					ctClass.getField("c1g").getFieldInfo().setAccessFlags(AccessFlag.PUBLIC);
					ctClass.getField("c1b").getFieldInfo().setAccessFlags(AccessFlag.PUBLIC);
					ctClass.getField("c2r").getFieldInfo().setAccessFlags(AccessFlag.PUBLIC);
					ctClass.getField("c2g").getFieldInfo().setAccessFlags(AccessFlag.PUBLIC);
					ctClass.getField("c2b").getFieldInfo().setAccessFlags(AccessFlag.PUBLIC);
					ctClass.getField("c3r").getFieldInfo().setAccessFlags(AccessFlag.PUBLIC);
					ctClass.getField("c3g").getFieldInfo().setAccessFlags(AccessFlag.PUBLIC);
					ctClass.getField("c3b").getFieldInfo().setAccessFlags(AccessFlag.PUBLIC);
					ctClass.getField("c4r").getFieldInfo().setAccessFlags(AccessFlag.PUBLIC);
					ctClass.getField("c4g").getFieldInfo().setAccessFlags(AccessFlag.PUBLIC);
					ctClass.getField("c4b").getFieldInfo().setAccessFlags(AccessFlag.PUBLIC);
					ctClass.getField("dim").getFieldInfo().setAccessFlags(AccessFlag.PUBLIC);
					ctClass.getField("ao").getFieldInfo().setAccessFlags(AccessFlag.PUBLIC);
					// aodim multiplies one corner's three components by dim, and any c other than
					// 1 to 4 changes nothing. Repeated calls compound: two calls on corner 2 with
					// dim 0.9 leave 0.81 of the original.
					ctClass.addMethod(CtNewMethod
							.make("public void aodim(int c){if (c==1){c1r*=dim;c1g*=dim;c1b*=dim;}if (c==2){c2r*=dim;c2g*=dim;c2b*=dim;}if (c==3){c3r*=dim;c3g*=dim;c3b*=dim;}if (c==4){c4r*=dim;c4g*=dim;c4b*=dim;}}",
									ctClass));
					// aohelper first sets all four corners to the given colour. Side 0 passes the
					// colour straight to ij.a.a and returns. Side 1 uses 0.8, sides 2 to 5 use
					// 0.9, and any other side leaves every corner plain without emitting anything.
					// For sides 1 to 5, each of four edge neighbours that a.g accepts dims two
					// corners, and each of four diagonal neighbours dims one. Example: on side 1
					// with all eight accepted, corner 1 is hit by the (j1+1,k1+1), (i1+1,j1+1) and
					// (i1+1,j1+1,k1+1) checks, giving 0.8³ = 0.512 of r, g and b.
					ctClass.addMethod(CtNewMethod
							.make("public void aohelper(int i1, int j1, int k1, float r, float g, float b, int side){c1r=c2r=c3r=c4r=r;c1g=c2g=c3g=c4g=g;c1b=c2b=c3b=c4b=b;if (side==0){ ij.a.a(r,g,b);return;}if (side==1)dim=0.8f;else dim=0.9f;if (side==1){if (a.g(i1,j1+1,k1+1)){aodim(1);aodim(4);}if (a.g(i1,j1+1,k1-1)){aodim(2);aodim(3);}if (a.g(i1+1,j1+1,k1)){aodim(1);aodim(2);}if (a.g(i1-1,j1+1,k1)){aodim(3);aodim(4);}if (a.g(i1+1,j1+1,k1+1))aodim(1);if (a.g(i1-1,j1+1,k1-1))aodim(3);if (a.g(i1+1,j1+1,k1-1))aodim(2);if (a.g(i1-1,j1+1,k1+1))aodim(4);}if (side==2){if (a.g(i1,j1+1,k1-1)){aodim(1);aodim(2);}if (a.g(i1,j1-1,k1-1)){aodim(3);aodim(4);}if (a.g(i1+1,j1,k1-1)){aodim(2);aodim(3);}if (a.g(i1-1,j1,k1-1)){aodim(1);aodim(4);}if (a.g(i1+1,j1+1,k1-1))aodim(2);if (a.g(i1-1,j1+1,k1-1))aodim(1);if (a.g(i1+1,j1-1,k1-1))aodim(3);if (a.g(i1-1,j1-1,k1-1))aodim(4);}if (side==3){if (a.g(i1,j1+1,k1+1)){aodim(1);aodim(4);}if (a.g(i1,j1-1,k1+1)){aodim(3);aodim(2);}if (a.g(i1+1,j1,k1+1)){aodim(3);aodim(4);}if (a.g(i1-1,j1,k1+1)){aodim(1);aodim(2);}if (a.g(i1+1,j1+1,k1+1))aodim(4);if (a.g(i1-1,j1+1,k1+1))aodim(1);if (a.g(i1+1,j1-1,k1+1))aodim(3);if (a.g(i1-1,j1-1,k1+1))aodim(2);}if (side==4){if (a.g(i1-1,j1+1,k1)){aodim(1);aodim(2);}if (a.g(i1-1,j1,k1+1)){aodim(1);aodim(4);}if (a.g(i1-1,j1-1,k1)){aodim(3);aodim(4);}if (a.g(i1-1,j1,k1-1)){aodim(2);aodim(3);}if (a.g(i1-1,j1+1,k1+1))aodim(1);if (a.g(i1-1,j1+1,k1-1))aodim(2);if (a.g(i1-1,j1-1,k1+1))aodim(4);if (a.g(i1-1,j1-1,k1-1))aodim(3);}if (side==5){if (a.g(i1+1,j1+1,k1)){aodim(3);aodim(4);}if (a.g(i1+1,j1,k1+1)){aodim(1);aodim(4);}if (a.g(i1+1,j1-1,k1)){aodim(1);aodim(2);}if (a.g(i1+1,j1,k1-1)){aodim(2);aodim(3);}if (a.g(i1+1,j1+1,k1+1))aodim(4);if (a.g(i1+1,j1+1,k1-1))aodim(3);if (a.g(i1+1,j1-1,k1+1))aodim(1);if (a.g(i1+1,j1-1,k1-1))aodim(2);}}",
									ctClass));
					// ao is true only while a(Lne;IIIFFF)Z runs, so the guarded calls inserted
					// into b through f take effect only when those methods run during a call of a.
					CtMethod methoda = ctClass.getMethod("a", "(Lne;IIIFFF)Z");
					methoda.insertBefore("ao=true;");
					methoda.insertAfter("ao=false;");
				}

				@Override
				public void visitClassPost(CtClass ctClass) throws Exception {
					// insertAt places code at the start of the given source line from each
					// method's line-number table, so these positions fit only the line numbers
					// recorded in the target class. Each method gets four corner calls on four
					// consecutive lines, with corner 1 on the lowest.
					CtMethod methodb = ctClass.getMethod("b", "(Lne;DDDI)V");
					CtMethod methodc = ctClass.getMethod("c", "(Lne;DDDI)V");
					CtMethod methodd = ctClass.getMethod("d", "(Lne;DDDI)V");
					CtMethod methode = ctClass.getMethod("e", "(Lne;DDDI)V");
					CtMethod methodf = ctClass.getMethod("f", "(Lne;DDDI)V");
					methodf.insertAt(1712, "if(ao)ij.a.a(c4r,c4g,c4b);");
					methodf.insertAt(1711, "if(ao)ij.a.a(c3r,c3g,c3b);");
					methodf.insertAt(1710, "if(ao)ij.a.a(c2r,c2g,c2b);");
					methodf.insertAt(1709, "if(ao)ij.a.a(c1r,c1g,c1b);");
					methode.insertAt(1674, "if(ao)ij.a.a(c4r,c4g,c4b);");
					methode.insertAt(1673, "if(ao)ij.a.a(c3r,c3g,c3b);");
					methode.insertAt(1672, "if(ao)ij.a.a(c2r,c2g,c2b);");
					methode.insertAt(1671, "if(ao)ij.a.a(c1r,c1g,c1b);");
					methodd.insertAt(1636, "if(ao)ij.a.a(c4r,c4g,c4b);");
					methodd.insertAt(1635, "if(ao)ij.a.a(c3r,c3g,c3b);");
					methodd.insertAt(1634, "if(ao)ij.a.a(c2r,c2g,c2b);");
					methodd.insertAt(1633, "if(ao)ij.a.a(c1r,c1g,c1b);");
					methodc.insertAt(1598, "if(ao)ij.a.a(c4r,c4g,c4b);");
					methodc.insertAt(1597, "if(ao)ij.a.a(c3r,c3g,c3b);");
					methodc.insertAt(1596, "if(ao)ij.a.a(c2r,c2g,c2b);");
					methodc.insertAt(1595, "if(ao)ij.a.a(c1r,c1g,c1b);");
					methodb.insertAt(1560, "if(ao)ij.a.a(c4r,c4g,c4b);");
					methodb.insertAt(1559, "if(ao)ij.a.a(c3r,c3g,c3b);");
					methodb.insertAt(1558, "if(ao)ij.a.a(c2r,c2g,c2b);");
					methodb.insertAt(1557, "if(ao)ij.a.a(c1r,c1g,c1b);");
				}
			}), new PatchSpec(new BytecodePatch() {
				@Override
				public ParamSpec[] getParamSpecs() {
					return PSPEC_EMPTY;
				}

				@Override
				public String getDescription() {
					return "patch ao a doao ";
				}

				@Override
				byte[] getFromBytes(MethodInfo mi) throws Exception {
					// Only a(Lne;IIIFFF)Z is matched. Its locals 2 to 4 are the int parameters and
					// 5 to 7 the floats, so local 8 lies past the parameters. When this load feeds
					// an ij.a(FFF)V call, this patch and the next turn that call into
					// this.aohelper(i, j, k, r, g, b, side). The stack only balances if both
					// patches hit the same sites.
					if (mi.getDescriptor().equals("(Lne;IIIFFF)Z") && mi.getName().equals("a"))
						return buildCode(ALOAD, 8);
					else
						return null;
				}

				@Override
				byte[] getToBytes(MethodInfo mi) throws Exception {
					// pushes this and the block coordinates for aohelper
					if (mi.getDescriptor().equals("(Lne;IIIFFF)Z") && mi.getName().equals("a"))
						return buildCode(ALOAD_0, ILOAD_2, ILOAD_3, ILOAD, 4);
					else
						return null;
				}
			}), new PatchSpec(new BytecodePatch() {
				@Override
				public ParamSpec[] getParamSpecs() {
					return PSPEC_EMPTY;
				}

				@Override
				public String getDescription() {
					return "patch ao a doao2 ";
				}

				@Override
				byte[] getFromBytes(MethodInfo mi) throws Exception {
					// The three floats already on the stack are kept; only the call instruction is
					// swapped for a side constant followed by the aohelper call.
					if (mi.getDescriptor().equals("(Lne;IIIFFF)Z") && mi.getName().equals("a"))
						return buildCode(INVOKEVIRTUAL, fc(mi, new MethodRef("ij", "a", "(FFF)V")));
					else
						return null;
				}

				@Override
				byte[] getToBytes(MethodInfo mi) throws Exception {
					// The side number follows the order in which matches are found. The first
					// replaced call gets ICONST_0 and the sixth gets ICONST_5; a seventh match
					// indexes past sideConsts and throws ArrayIndexOutOfBoundsException.
					Object[] sideConsts = { ICONST_0, ICONST_1, ICONST_2, ICONST_3, ICONST_4, ICONST_5 };
					if (mi.getDescriptor().equals("(Lne;IIIFFF)Z") && mi.getName().equals("a"))
						{
						// The counter is read and increased only on a match, so successive
						// replaced calls in a get sides 0, 1, 2 and so on, in the order matches
						// are found.
						byte[] ret = buildCode(sideConsts[colorCallsReplaced], INVOKEVIRTUAL, fc(mi, new MethodRef("bi", "aohelper",
								"(IIIFFFI)V")));
						colorCallsReplaced++;
						return ret;
						} else
						return null;
				}
			}), new PatchSpec(new Patch() {
				@Override
				public ParamSpec[] getParamSpecs() {
					return PSPEC_EMPTY;
				}

				@Override
				public String getDescription() {
					return "initialisers";
				}

				@Override
				public void visitClassPost(CtClass ctClass) throws Exception {
					// Both constructors reset the corner colours to 1.0 and ao to false after
					// their bodies run, so a new instance starts with no dimming and the guarded
					// calls switched off.
					ctClass.getConstructor("()V").insertAfter("c1r=c2r=c3r=c4r=c1g=c2g=c3g=c4g=c1b=c2b=c3b=c4b=1.0F;ao=false;");
					ctClass.getConstructor("(Lox;)V").insertAfter("c1r=c2r=c3r=c4r=c1g=c2g=c3g=c4g=c1b=c2b=c3b=c4b=1.0F;ao=false;");
				}
			}), });

	/**
	 * The class and its one-argument constructor are replaced together, so the target creates
	 * SMGUI wherever it created mz.
	 */
	public static final PatchSet smGUI = new PatchSet("Minecraft", new PatchSpec[] { new PatchSpec(new ConstPatch(
			new ClassRef("mz"), new ClassRef("SMGUI"))), new PatchSpec(new ConstPatch(new MethodRef("mz", "<init>",
			"(Lnet/minecraft/client/Minecraft;)V"), new MethodRef("SMGUI", "<init>",
			"(Lnet/minecraft/client/Minecraft;)V"))), });

	public static final PatchSet smChat = new PatchSet("dm", new PatchSpec[] { new PatchSpec(new Patch() {
		@Override
		public ParamSpec[] getParamSpecs() {
			return PSPEC_EMPTY;
		}

		@Override
		public String getDescription() {
			return "Make chat text line writeable";
		}

		@Override
		public void visitClassPre(CtClass ctClass) throws Exception {
			// setAccessFlags replaces the whole flag word, so besides becoming public the field
			// loses any private, static or final flag it had.
			ctClass.getField("a").getFieldInfo().setAccessFlags(AccessFlag.PUBLIC);
		}

	}), });

}
