/**
 * Holds one Patch; PatchSet.apply runs the specs in their array order.
 */
class PatchSpec {
	final Patch patch;

	PatchSpec(Patch patch) {
		this.patch = patch;
	}
}
