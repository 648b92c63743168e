package garnemex.state.libraries;

import java.util.ArrayList;
import java.util.List;

import garnemex._65xx._65xxArgType;
import garnemex.pass.function.Function;
import garnemex.pass.values.NumberValue;

/**
 * The ids of the addressing modes, to compare with what getType() gives for a pseudo command's
 * argument: one constant AT_MODE for each mode, MODE being the mode's name in capitals
 * (AT_NOARGUMENT, AT_IMMEDIATE, AT_ZEROPAGE, AT_ABSOLUTEX, AT_INDIRECTZEROPAGEY...).
 */
public class MiscLibrary implements ILibrary {

	private List<LibConstant> constants = new ArrayList<>();

	public MiscLibrary() {
		// The unresolved modes share the ids of resolved ones, so only the resolved ones are named.
		for (_65xxArgType type : _65xxArgType.values()) {
			if (type.isResolved())
				constants.add(new LibConstant("AT_" + type.name().toUpperCase(), new NumberValue(type.getIdNo())));
		}
	}

	@Override
	public List<LibConstant> getConstants() {
		return constants;
	}

	@Override
	public List<Function> getFunctions() {
		return List.of();
	}
}
