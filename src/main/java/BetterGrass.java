/** The grass block that the betterGrass patch makes Block build in place of of. */
class BetterGrass extends of {
	BetterGrass(int id) {
		super(id);
	}
}
