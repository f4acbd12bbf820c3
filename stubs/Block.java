// Stand-in for the game's list of blocks, holding the grass block.
class Block {
	static ne grass = new of(2);
}
