package garnemex.plugins.interf.segmentmodifier;

import java.util.HashSet;
import java.util.Set;

/**
 * Describes an ISegmentModifier: the name the modify parameter refers to, the parameters it
 * accepts besides the segment's own, and which of those must be given.
 */
public class SegmentModifierDefinition {
	private String name;
	private Set<String> allParameters = new HashSet<String>();
	private Set<String> nonOptionalParameters = new HashSet<String>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Set<String> getAllParameters() {
		return allParameters;
	}

	public void setAllParameters(Set<String> allParameters) {
		this.allParameters = allParameters;
	}

	public Set<String> getNonOptionalParameters() {
		return nonOptionalParameters;
	}

	public void setNonOptionalParameters(Set<String> nonOptionalParameters) {
		this.nonOptionalParameters = nonOptionalParameters;
	}
}
