// Stand-in for the game's world: opaque blocks stand at the positions it is made with, as "x,y,z".
import java.util.Arrays;
import java.util.List;

class ox {
	final List<String> opaque;

	ox(String... positions) {
		opaque = Arrays.asList(positions);
	}

	boolean g(int x, int y, int z) {
		return opaque.contains(x + "," + y + "," + z);
	}
}
