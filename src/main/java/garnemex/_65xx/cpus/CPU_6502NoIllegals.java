/*
 * Holds the opcode table of one cpu and hands it to a Cpu object when the class is first
 * initialized. Each MnemonicDefinition pairs a mnemonic with a 15-entry array indexed by an
 * addressing mode's getIdNo, so finding an opcode means picking the mnemonic's row and reading the
 * column of the mode's id. An unresolved mode from _65xxArgType is never used as an index
 * directly. Its getZpForm, getAbsForm or getRelForm supplies a resolved id from 0 to 14 first. In
 * every row here the last three columns, for (zp), (abs,x) and zeropage plus relative, are -1, so
 * those modes find no opcode in this table. Static initialization runs in textual order, so
 * mnemonics is built first, then instance, and only then does the static block give the list to
 * the cpu.
 */
package garnemex._65xx.cpus;

import java.util.Arrays;
import java.util.List;

/**
 * The documented instruction set of the NMOS 6502/6510. The other cpus build on this list.
 */
public class CPU_6502NoIllegals {

    /**
     * Passed to the Cpu constructor below. Because it is a compile-time constant String, other
     * classes that read it get the inlined value, and reading it does not by itself trigger this
     * class's static initialization.
     */
    public static final String name = "_6502NoIllegals";

    /**
     * Each mnemonic's opcode in every addressing mode, indexed by _65xxArgType.getIdNo(); -1 where
     * the mode doesn't exist.
     */
    // Columns (_65xxArgType ids): none, imm, zp, zp,x, zp,y, abs, abs,x, abs,y, (abs), (zp,x), (zp),y,
    //                              relative, (zp), (abs,x), zp+relative
    public static final List<MnemonicDefinition> mnemonics = Arrays.asList(
            new MnemonicDefinition("adc", new int[] {   -1, 0x69, 0x65, 0x75,   -1, 0x6d, 0x7d, 0x79,   -1, 0x61, 0x71,   -1,   -1,   -1,   -1 }),
            new MnemonicDefinition("and", new int[] {   -1, 0x29, 0x25, 0x35,   -1, 0x2d, 0x3d, 0x39,   -1, 0x21, 0x31,   -1,   -1,   -1,   -1 }),
            new MnemonicDefinition("asl", new int[] { 0x0a,   -1, 0x06, 0x16,   -1, 0x0e, 0x1e,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1 }),
            new MnemonicDefinition("bcc", new int[] {   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1, 0x90,   -1,   -1,   -1 }),
            new MnemonicDefinition("bcs", new int[] {   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1, 0xb0,   -1,   -1,   -1 }),
            new MnemonicDefinition("beq", new int[] {   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1, 0xf0,   -1,   -1,   -1 }),
            new MnemonicDefinition("bmi", new int[] {   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1, 0x30,   -1,   -1,   -1 }),
            new MnemonicDefinition("bne", new int[] {   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1, 0xd0,   -1,   -1,   -1 }),
            new MnemonicDefinition("bpl", new int[] {   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1, 0x10,   -1,   -1,   -1 }),
            new MnemonicDefinition("bvc", new int[] {   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1, 0x50,   -1,   -1,   -1 }),
            new MnemonicDefinition("bvs", new int[] {   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1, 0x70,   -1,   -1,   -1 }),
            new MnemonicDefinition("bit", new int[] {   -1,   -1, 0x24,   -1,   -1, 0x2c,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1 }),
            new MnemonicDefinition("brk", new int[] { 0x00,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1 }),
            new MnemonicDefinition("clc", new int[] { 0x18,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1 }),
            new MnemonicDefinition("cld", new int[] { 0xd8,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1 }),
            new MnemonicDefinition("cli", new int[] { 0x58,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1 }),
            new MnemonicDefinition("clv", new int[] { 0xb8,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1 }),
            new MnemonicDefinition("cmp", new int[] {   -1, 0xc9, 0xc5, 0xd5,   -1, 0xcd, 0xdd, 0xd9,   -1, 0xc1, 0xd1,   -1,   -1,   -1,   -1 }),
            new MnemonicDefinition("cpx", new int[] {   -1, 0xe0, 0xe4,   -1,   -1, 0xec,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1 }),
            new MnemonicDefinition("cpy", new int[] {   -1, 0xc0, 0xc4,   -1,   -1, 0xcc,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1 }),
            new MnemonicDefinition("dec", new int[] {   -1,   -1, 0xc6, 0xd6,   -1, 0xce, 0xde,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1 }),
            new MnemonicDefinition("dex", new int[] { 0xca,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1 }),
            new MnemonicDefinition("dey", new int[] { 0x88,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1 }),
            new MnemonicDefinition("eor", new int[] {   -1, 0x49, 0x45, 0x55,   -1, 0x4d, 0x5d, 0x59,   -1, 0x41, 0x51,   -1,   -1,   -1,   -1 }),
            new MnemonicDefinition("inc", new int[] {   -1,   -1, 0xe6, 0xf6,   -1, 0xee, 0xfe,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1 }),
            new MnemonicDefinition("inx", new int[] { 0xe8,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1 }),
            new MnemonicDefinition("iny", new int[] { 0xc8,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1 }),
            new MnemonicDefinition("jmp", new int[] {   -1,   -1,   -1,   -1,   -1, 0x4c,   -1,   -1, 0x6c,   -1,   -1,   -1,   -1,   -1,   -1 }),
            new MnemonicDefinition("jsr", new int[] {   -1,   -1,   -1,   -1,   -1, 0x20,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1 }),
            new MnemonicDefinition("lda", new int[] {   -1, 0xa9, 0xa5, 0xb5,   -1, 0xad, 0xbd, 0xb9,   -1, 0xa1, 0xb1,   -1,   -1,   -1,   -1 }),
            new MnemonicDefinition("ldx", new int[] {   -1, 0xa2, 0xa6,   -1, 0xb6, 0xae,   -1, 0xbe,   -1,   -1,   -1,   -1,   -1,   -1,   -1 }),
            new MnemonicDefinition("ldy", new int[] {   -1, 0xa0, 0xa4, 0xb4,   -1, 0xac, 0xbc,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1 }),
            new MnemonicDefinition("lsr", new int[] { 0x4a,   -1, 0x46, 0x56,   -1, 0x4e, 0x5e,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1 }),
            new MnemonicDefinition("nop", new int[] { 0xea,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1 }),
            new MnemonicDefinition("ora", new int[] {   -1, 0x09, 0x05, 0x15,   -1, 0x0d, 0x1d, 0x19,   -1, 0x01, 0x11,   -1,   -1,   -1,   -1 }),
            new MnemonicDefinition("pha", new int[] { 0x48,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1 }),
            new MnemonicDefinition("php", new int[] { 0x08,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1 }),
            new MnemonicDefinition("pla", new int[] { 0x68,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1 }),
            new MnemonicDefinition("plp", new int[] { 0x28,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1 }),
            new MnemonicDefinition("rol", new int[] { 0x2a,   -1, 0x26, 0x36,   -1, 0x2e, 0x3e,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1 }),
            new MnemonicDefinition("ror", new int[] { 0x6a,   -1, 0x66, 0x76,   -1, 0x6e, 0x7e,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1 }),
            new MnemonicDefinition("rti", new int[] { 0x40,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1 }),
            new MnemonicDefinition("rts", new int[] { 0x60,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1 }),
            new MnemonicDefinition("sbc", new int[] {   -1, 0xe9, 0xe5, 0xf5,   -1, 0xed, 0xfd, 0xf9,   -1, 0xe1, 0xf1,   -1,   -1,   -1,   -1 }),
            new MnemonicDefinition("sec", new int[] { 0x38,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1 }),
            new MnemonicDefinition("sed", new int[] { 0xf8,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1 }),
            new MnemonicDefinition("sei", new int[] { 0x78,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1 }),
            new MnemonicDefinition("sta", new int[] {   -1,   -1, 0x85, 0x95,   -1, 0x8d, 0x9d, 0x99,   -1, 0x81, 0x91,   -1,   -1,   -1,   -1 }),
            new MnemonicDefinition("stx", new int[] {   -1,   -1, 0x86,   -1, 0x96, 0x8e,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1 }),
            new MnemonicDefinition("sty", new int[] {   -1,   -1, 0x84, 0x94,   -1, 0x8c,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1 }),
            new MnemonicDefinition("tax", new int[] { 0xaa,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1 }),
            new MnemonicDefinition("tay", new int[] { 0xa8,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1 }),
            new MnemonicDefinition("tsx", new int[] { 0xba,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1 }),
            new MnemonicDefinition("txa", new int[] { 0x8a,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1 }),
            new MnemonicDefinition("txs", new int[] { 0x9a,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1 }),
            new MnemonicDefinition("tya", new int[] { 0x98,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1 })
    );

    /**
     * The Cpu is created after mnemonics in textual order, but it receives the list only in the
     * static block below. Worked lookup for `lda $10,x`: this parses as unresolvedAbsoluteX.
     * getZpForm gives zeropageX, id 3, and the lda row holds 0xb5 there. getAbsForm gives
     * absoluteX, id 6, which yields 0xbd.
     */
    public static final Cpu instance = new Cpu(name);

    static {
        // Both field initializers above have run by now, so mnemonics is the full list. Worked
        // lookup for a branch, `bne label`: this parses as unresolvedAbsolute, and getRelForm
        // gives relative, id 11, whose entry in the bne row is 0xd0. The zeropage and absolute
        // columns (ids 2 and 5) of that row are -1, so only the relative form has an opcode.
        instance.setMnemonics(mnemonics);
    }
}
