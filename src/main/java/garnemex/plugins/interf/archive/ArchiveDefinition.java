/*
 * Holds an archive's name, which stays null until setName is called.
 */
package garnemex.plugins.interf.archive;

/**
 * Describes an IArchive.
 */
public class ArchiveDefinition {
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
