// Stand-in for the game's tessellator: each call prints itself instead of drawing.
class ij {
	public static ij a = new ij();

	void b() {
		System.out.println("start");
	}

	void a(float r, float g, float b) {
		System.out.println("colour " + r + " " + g + " " + b);
	}

	void a(double x, double y, double z) {
		System.out.println("vertex " + x + " " + y + " " + z);
	}

	void a() {
		System.out.println("draw");
	}
}
