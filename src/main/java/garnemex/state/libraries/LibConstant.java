package garnemex.state.libraries;

import garnemex.pass.values.Value;

/**
 * A named value a library defines as a constant symbol.
 */
public class LibConstant {
	private String name;
	private Value value;

	public LibConstant(String name, Value value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public Value getValue() {
		return value;
	}
}
