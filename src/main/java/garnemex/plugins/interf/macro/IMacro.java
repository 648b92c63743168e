package garnemex.plugins.interf.macro;

import garnemex.plugins.interf.general.IEngine;
import garnemex.plugins.interf.general.IValue;

/**
 * A macro written in Java. It is called from the source like a script macro, by the name in its
 * definition:
 * 
 *   MyMacro(1, "text")
 * 
 * The bytes it returns are placed at the current memory position.
 */
public interface IMacro {

	public MacroDefinition getDefinition();

	/**
	 * Called in every pass once all arguments have valid values.
	 * 
	 * @param parameters  the evaluated arguments, in the order they are written
	 * @param engine      access to the assembler (errors, output, files)
	 * @return the bytes to output; null is the same as no bytes
	 */
	public byte[] execute(IValue[] parameters, IEngine engine);
}
