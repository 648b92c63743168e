/*
 * Builds the Cpu object for the NMOS 6502 with undocumented opcodes by pairing the documented
 * mnemonic list of CPU_6502NoIllegals with a list of extra definitions. Each MnemonicDefinition
 * holds a comma-separated name with its aliases and a 15-entry opcode row indexed by the
 * addressing-mode columns, with -1 in the modes that have no opcode. The static initializer passes
 * both lists to the one shared instance once, when the class is first initialized. CPU_DTV reads
 * illegalMnemonics too, so any change to that list also changes the DTV cpu.
 */
package garnemex._65xx.cpus;

import java.util.Arrays;
import java.util.List;

/**
 * The NMOS 6502/6510 with its undocumented opcodes, under their usual names and aliases. This is
 * the default cpu.
 */
public class CPU_6502WithIllegals {

    /**
     * Passed to the Cpu constructor in the instance field. It is a compile-time constant string,
     * so its value is inlined and already set before any static code of this class runs.
     */
    public static final String name = "_6502WithIllegals";

    /**
     * The undocumented opcodes, added to the documented set. "nop" is defined again with its
     * undocumented addressing modes and replaces the documented one.
     */
    // Columns (_65xxArgType ids): none, imm, zp, zp,x, zp,y, abs, abs,x, abs,y, (abs), (zp,x), (zp),y,
    //                              relative, (zp), (abs,x), zp+relative
    public static final List<MnemonicDefinition> illegalMnemonics = Arrays.asList(
            new MnemonicDefinition("slo,aso",     new int[] {   -1,   -1, 0x07, 0x17,   -1, 0x0f, 0x1f, 0x1b,   -1, 0x03, 0x13,   -1,   -1,   -1,   -1 }),
            new MnemonicDefinition("rla",         new int[] {   -1,   -1, 0x27, 0x37,   -1, 0x2f, 0x3f, 0x3b,   -1, 0x23, 0x33,   -1,   -1,   -1,   -1 }),
            new MnemonicDefinition("sre,lse",     new int[] {   -1,   -1, 0x47, 0x57,   -1, 0x4f, 0x5f, 0x5b,   -1, 0x43, 0x53,   -1,   -1,   -1,   -1 }),
            new MnemonicDefinition("rra",         new int[] {   -1,   -1, 0x67, 0x77,   -1, 0x6f, 0x7f, 0x7b,   -1, 0x63, 0x73,   -1,   -1,   -1,   -1 }),
            new MnemonicDefinition("sax,aax",     new int[] {   -1,   -1, 0x87,   -1, 0x97, 0x8f,   -1,   -1,   -1, 0x83,   -1,   -1,   -1,   -1,   -1 }),
            new MnemonicDefinition("lax",         new int[] {   -1, 0xab, 0xa7,   -1, 0xb7, 0xaf,   -1, 0xbf,   -1, 0xa3, 0xb3,   -1,   -1,   -1,   -1 }),
            new MnemonicDefinition("dcp,dcm",     new int[] {   -1,   -1, 0xc7, 0xd7,   -1, 0xcf, 0xdf, 0xdb,   -1, 0xc3, 0xd3,   -1,   -1,   -1,   -1 }),
            new MnemonicDefinition("isc,isb,ins", new int[] {   -1,   -1, 0xe7, 0xf7,   -1, 0xef, 0xff, 0xfb,   -1, 0xe3, 0xf3,   -1,   -1,   -1,   -1 }),
            new MnemonicDefinition("anc",         new int[] {   -1, 0x0b,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1 }),
            new MnemonicDefinition("anc2",        new int[] {   -1, 0x2b,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1 }),
            new MnemonicDefinition("alr,asr",     new int[] {   -1, 0x4b,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1 }),
            new MnemonicDefinition("arr",         new int[] {   -1, 0x6b,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1 }),
            new MnemonicDefinition("xaa,ane",     new int[] {   -1, 0x8b,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1 }),
            new MnemonicDefinition("axs,sbx",     new int[] {   -1, 0xcb,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1 }),
            new MnemonicDefinition("sbc2",        new int[] {   -1, 0xeb,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1 }),
            new MnemonicDefinition("ahx,sha",     new int[] {   -1,   -1,   -1,   -1,   -1,   -1,   -1, 0x9f,   -1,   -1, 0x93,   -1,   -1,   -1,   -1 }),
            new MnemonicDefinition("shy",         new int[] {   -1,   -1,   -1,   -1,   -1,   -1, 0x9c,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1 }),
            new MnemonicDefinition("shx",         new int[] {   -1,   -1,   -1,   -1,   -1,   -1,   -1, 0x9e,   -1,   -1,   -1,   -1,   -1,   -1,   -1 }),
            new MnemonicDefinition("tas",         new int[] {   -1,   -1,   -1,   -1,   -1,   -1,   -1, 0x9b,   -1,   -1,   -1,   -1,   -1,   -1,   -1 }),
            new MnemonicDefinition("las",         new int[] {   -1,   -1,   -1,   -1,   -1,   -1,   -1, 0xbb,   -1,   -1,   -1,   -1,   -1,   -1,   -1 }),
            new MnemonicDefinition("nop",         new int[] { 0xea, 0x80, 0x04, 0x14,   -1, 0x0c, 0x1c,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1 }),
            new MnemonicDefinition("jam,kil,hlt", new int[] { 0x02,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1 })
    );

    /**
     * Fields initialize in source order, so illegalMnemonics is already built when this runs. The
     * static block below reads both fields, so it must stay after them.
     */
    public static final Cpu instance = new Cpu(name);

    static {
        // The documented list goes first and the undocumented one second. For example, the nop row
        // gives 0xea for no operand, which is the documented opcode. It adds 0x80 for immediate
        // and 0x04, 0x14, 0x0c and 0x1c for zeropage, zeropage,x, absolute and absolute,x. The lax
        // row gives 0xab for immediate and 0xbf for absolute,y. Reading
        // CPU_6502NoIllegals.mnemonics here initializes that class first if it has not been
        // initialized yet.
        instance.setMnemonics(CPU_6502NoIllegals.mnemonics, illegalMnemonics);
    }
}
