package garnemex.plugins.interf.diskwriter;

import java.util.HashSet;
import java.util.Set;

/**
 * Describes an IDiskWriter: the name a .disk directive refers to, the parameters a disk and a file
 * may have, and which of those must be given. Files may also take the parameters of a segment
 * (segments, prgFiles, modify ...), as their content is a segment.
 */
public class DiskWriterDefinition {
	private String name;
	private Set<String> allDiskParameters = new HashSet<String>();
	private Set<String> nonOptionalDiskParameters = new HashSet<String>();
	private Set<String> allFileParameters = new HashSet<String>();
	private Set<String> nonOptionalFileParameters = new HashSet<String>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Set<String> getAllDiskParameters() {
		return allDiskParameters;
	}

	public void setAllDiskParameters(Set<String> allDiskParameters) {
		this.allDiskParameters = allDiskParameters;
	}

	public Set<String> getNonOptionalDiskParameters() {
		return nonOptionalDiskParameters;
	}

	public void setNonOptionalDiskParameters(Set<String> nonOptionalDiskParameters) {
		this.nonOptionalDiskParameters = nonOptionalDiskParameters;
	}

	public Set<String> getAllFileParameters() {
		return allFileParameters;
	}

	public void setAllFileParameters(Set<String> allFileParameters) {
		this.allFileParameters = allFileParameters;
	}

	public Set<String> getNonOptionalFileParameters() {
		return nonOptionalFileParameters;
	}

	public void setNonOptionalFileParameters(Set<String> nonOptionalFileParameters) {
		this.nonOptionalFileParameters = nonOptionalFileParameters;
	}
}
