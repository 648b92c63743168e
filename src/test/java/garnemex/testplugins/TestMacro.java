/*
 * Defines the plug-in macro TwoBytes, which returns two bytes built from its first two parameters.
 */
package garnemex.testplugins;

import garnemex.plugins.interf.general.IEngine;
import garnemex.plugins.interf.general.IValue;
import garnemex.plugins.interf.macro.IMacro;
import garnemex.plugins.interf.macro.MacroDefinition;

/**
 * A plug-in macro for the tests: TwoBytes(a, b) puts a and b+1.
 */
public class TestMacro implements IMacro {
	@Override
	public MacroDefinition getDefinition() {
		MacroDefinition definition = new MacroDefinition();
		definition.setName("TwoBytes");
		return definition;
	}

	@Override
	public byte[] execute(IValue[] parameters, IEngine engine) {
		// Each value is cut to its low 8 bits, so b = 255 gives 0.
		return new byte[] { (byte) parameters[0].getInt(), (byte) (parameters[1].getInt() + 1) };
	}
}
