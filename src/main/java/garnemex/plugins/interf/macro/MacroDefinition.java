package garnemex.plugins.interf.macro;

/**
 * Describes an IMacro. The name is the one the macro is called by.
 */
public class MacroDefinition {
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
