// Stand-in for the game's grass block.
class of extends ne {
	of(int id) {
	}
}
