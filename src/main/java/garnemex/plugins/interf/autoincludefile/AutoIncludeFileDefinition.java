package garnemex.plugins.interf.autoincludefile;

/**
 * Describes an IAutoIncludeFile. The name is used as the name of the source file.
 */
public class AutoIncludeFileDefinition {
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
