package garnemex.state.libraries;

import java.util.List;

import garnemex.pass.function.Function;

/**
 * A set of script functions and constants that the assembler puts into the system namespace before
 * the source is read, so every source can use them.
 */
public interface ILibrary {
	/**
	 * The name listings (-displaylibraries, the assemble info) show.
	 */
	public default String getName() {
		return getClass().getSimpleName();
	}

	public List<LibConstant> getConstants();

	/**
	 * Functions sharing a name are the overloads of that name, told apart by their number of
	 * arguments.
	 */
	public List<Function> getFunctions();
}
