package garnemex._65xx.cpus;

import java.util.Arrays;
import java.util.List;

/**
 * The 6510 of the C64 DTV: the 6502 with its undocumented opcodes, plus the DTV's own bra (branch
 * always), sac (set accumulator mapping) and sir (set index register mapping), which use opcodes
 * that halt an NMOS 6502.
 */
public class CPU_DTV {

    public static final String name = "dtv";

    // Columns (_65xxArgType ids): none, imm, zp, zp,x, zp,y, abs, abs,x, abs,y, (abs), (zp,x), (zp),y,
    //                              relative, (zp), (abs,x), zp+relative
    public static final List<MnemonicDefinition> dtvMnemonics = Arrays.asList(
            new MnemonicDefinition("bra", new int[] {   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1, 0x12,   -1,   -1,   -1 }),
            new MnemonicDefinition("sac", new int[] {   -1, 0x32,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1 }),
            new MnemonicDefinition("sir", new int[] {   -1, 0x42,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1 })
    );

    public static final Cpu instance = new Cpu(name);

    static {
        instance.setMnemonics(CPU_6502NoIllegals.mnemonics, CPU_6502WithIllegals.illegalMnemonics, dtvMnemonics);
    }
}
