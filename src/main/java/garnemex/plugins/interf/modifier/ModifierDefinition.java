package garnemex.plugins.interf.modifier;

/**
 * Describes an IModifier. The name is the one .modify and .filemodify refer to.
 */
public class ModifierDefinition {
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
