/**
 * A named patch parameter with its key and description, listed by getParamSpecs.
 */
class ParamSpec {
	final String name, key, description;

	ParamSpec(String name, String key, String description) {
		this.name = name;
		this.key = key;
		this.description = description;
	}
}
