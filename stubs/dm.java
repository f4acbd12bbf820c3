// Stand-in for the game's chat screen, with a, the line being typed.
public class dm {
	private String a = "";
}
