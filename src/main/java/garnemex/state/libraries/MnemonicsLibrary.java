package garnemex.state.libraries;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import garnemex._65xx._65xxArgType;
import garnemex._65xx.cpus.Cpu;
import garnemex._65xx.cpus.MnemonicDefinition;
import garnemex.pass.function.Function;
import garnemex.pass.values.NumberValue;
import garnemex.setup.KickAssemblerSetup;

/**
 * The opcode bytes of the cpus' instructions, one constant for each mnemonic spelling and
 * addressing mode it has: MNEMONIC_MODE, both in capitals and MODE being the mode's name
 * (LDA_IMMEDIATE, LDA_ZEROPAGEX, JMP_INDIRECT, BNE_RELATIVE), and the bare MNEMONIC for the mode
 * without argument (NOP, ASL). The cpus are read in the setup's order (6502 without illegal
 * opcodes, 6502 with them, 65C02, DTV); when two give the same name a different opcode, the first
 * one's stays.
 */
public class MnemonicsLibrary implements ILibrary {

	private List<LibConstant> constants = new ArrayList<>();

	public MnemonicsLibrary() {
		Map<String, Integer> opcodes = new LinkedHashMap<>();
		for (Cpu cpu : KickAssemblerSetup.getCpus()) {
			for (MnemonicDefinition mnemonic : cpu.mnemonics) {
				for (String spelling : mnemonic.namesList) {
					for (_65xxArgType mode : _65xxArgType.values()) {
						// Only resolved modes index the opcode table; -1 or a short table means the
						// mnemonic lacks the mode.
						int idx = mode.getIdNo();
						if (!mode.isResolved() || idx >= mnemonic.opcodes.length || mnemonic.opcodes[idx] < 0)
							continue;
						String name = spelling.toUpperCase();
						if (mode != _65xxArgType.noArgument)
							name += "_" + mode.name().toUpperCase();
						opcodes.putIfAbsent(name, mnemonic.opcodes[idx]);
					}
				}
			}
		}
		for (Map.Entry<String, Integer> entry : opcodes.entrySet())
			constants.add(new LibConstant(entry.getKey(), new NumberValue(entry.getValue())));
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
