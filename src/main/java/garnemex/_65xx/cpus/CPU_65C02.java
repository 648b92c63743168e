/*
 * Builds the Cpu object for the 65C02 by pairing the documented 6502 list from CPU_6502NoIllegals
 * with a list of 65C02 definitions. The rows use the same 15-column opcode layout as the 6502
 * tables, with -1 where a mode has no opcode. adc, and, cmp, eor, lda, ora, sbc and sta each carry
 * an opcode in column 12, the (zp) mode, for example lda 0xb2 and sta 0x92. jmp gains column 13,
 * (abs,x), with 0x7c, and bit gains immediate 0x89 and zeropage,x and absolute,x. The static
 * initializer passes both lists to the one shared instance when the class is first initialized.
 */
package garnemex._65xx.cpus;

import java.util.Arrays;
import java.util.List;

/**
 * The CMOS 65C02 (WDC, with the Rockwell bit instructions): the documented 6502 set, the (zp)
 * mode, the extra modes of bit, inc, dec and jmp, and the new instructions bra, phx/phy/plx/ply,
 * stz, trb/tsb, stp/wai, rmb/smb and bbr/bbs. It has none of the NMOS undocumented opcodes.
 */
public class CPU_65C02 {

    /**
     * Passed to the Cpu constructor in the instance field. It is a compile-time constant string,
     * so it is inlined and set before the static initializer runs. Each cpu class in this package
     * has its own name string, for example "dtv" for CPU_DTV.
     */
    public static final String name = "_65c02";

    /**
     * Mnemonics with the same name as in the 6502 list replace those (they carry the new modes).
     * bbr/bbs take a zeropage address and a branch target: bbr3 $12,label.
     */
    // Columns (_65xxArgType ids): none, imm, zp, zp,x, zp,y, abs, abs,x, abs,y, (abs), (zp,x), (zp),y,
    //                              relative, (zp), (abs,x), zp+relative
    public static final List<MnemonicDefinition> mnemonics65C02 = Arrays.asList(
            new MnemonicDefinition("adc",  new int[] {   -1, 0x69, 0x65, 0x75,   -1, 0x6d, 0x7d, 0x79,   -1, 0x61, 0x71,   -1, 0x72,   -1,   -1 }),
            new MnemonicDefinition("and",  new int[] {   -1, 0x29, 0x25, 0x35,   -1, 0x2d, 0x3d, 0x39,   -1, 0x21, 0x31,   -1, 0x32,   -1,   -1 }),
            new MnemonicDefinition("bit",  new int[] {   -1, 0x89, 0x24, 0x34,   -1, 0x2c, 0x3c,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1 }),
            new MnemonicDefinition("cmp",  new int[] {   -1, 0xc9, 0xc5, 0xd5,   -1, 0xcd, 0xdd, 0xd9,   -1, 0xc1, 0xd1,   -1, 0xd2,   -1,   -1 }),
            new MnemonicDefinition("dec",  new int[] { 0x3a,   -1, 0xc6, 0xd6,   -1, 0xce, 0xde,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1 }),
            new MnemonicDefinition("eor",  new int[] {   -1, 0x49, 0x45, 0x55,   -1, 0x4d, 0x5d, 0x59,   -1, 0x41, 0x51,   -1, 0x52,   -1,   -1 }),
            new MnemonicDefinition("inc",  new int[] { 0x1a,   -1, 0xe6, 0xf6,   -1, 0xee, 0xfe,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1 }),
            new MnemonicDefinition("jmp",  new int[] {   -1,   -1,   -1,   -1,   -1, 0x4c,   -1,   -1, 0x6c,   -1,   -1,   -1,   -1, 0x7c,   -1 }),
            new MnemonicDefinition("lda",  new int[] {   -1, 0xa9, 0xa5, 0xb5,   -1, 0xad, 0xbd, 0xb9,   -1, 0xa1, 0xb1,   -1, 0xb2,   -1,   -1 }),
            new MnemonicDefinition("ora",  new int[] {   -1, 0x09, 0x05, 0x15,   -1, 0x0d, 0x1d, 0x19,   -1, 0x01, 0x11,   -1, 0x12,   -1,   -1 }),
            new MnemonicDefinition("sbc",  new int[] {   -1, 0xe9, 0xe5, 0xf5,   -1, 0xed, 0xfd, 0xf9,   -1, 0xe1, 0xf1,   -1, 0xf2,   -1,   -1 }),
            new MnemonicDefinition("sta",  new int[] {   -1,   -1, 0x85, 0x95,   -1, 0x8d, 0x9d, 0x99,   -1, 0x81, 0x91,   -1, 0x92,   -1,   -1 }),
            new MnemonicDefinition("bra",  new int[] {   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1, 0x80,   -1,   -1,   -1 }),
            new MnemonicDefinition("dea",  new int[] { 0x3a,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1 }),
            new MnemonicDefinition("ina",  new int[] { 0x1a,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1 }),
            new MnemonicDefinition("phx",  new int[] { 0xda,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1 }),
            new MnemonicDefinition("phy",  new int[] { 0x5a,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1 }),
            new MnemonicDefinition("plx",  new int[] { 0xfa,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1 }),
            new MnemonicDefinition("ply",  new int[] { 0x7a,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1 }),
            new MnemonicDefinition("stz",  new int[] {   -1,   -1, 0x64, 0x74,   -1, 0x9c, 0x9e,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1 }),
            new MnemonicDefinition("trb",  new int[] {   -1,   -1, 0x14,   -1,   -1, 0x1c,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1 }),
            new MnemonicDefinition("tsb",  new int[] {   -1,   -1, 0x04,   -1,   -1, 0x0c,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1 }),
            new MnemonicDefinition("stp",  new int[] { 0xdb,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1 }),
            new MnemonicDefinition("wai",  new int[] { 0xcb,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1 }),
            new MnemonicDefinition("rmb0", new int[] {   -1,   -1, 0x07,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1 }),
            new MnemonicDefinition("rmb1", new int[] {   -1,   -1, 0x17,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1 }),
            new MnemonicDefinition("rmb2", new int[] {   -1,   -1, 0x27,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1 }),
            new MnemonicDefinition("rmb3", new int[] {   -1,   -1, 0x37,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1 }),
            new MnemonicDefinition("rmb4", new int[] {   -1,   -1, 0x47,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1 }),
            new MnemonicDefinition("rmb5", new int[] {   -1,   -1, 0x57,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1 }),
            new MnemonicDefinition("rmb6", new int[] {   -1,   -1, 0x67,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1 }),
            new MnemonicDefinition("rmb7", new int[] {   -1,   -1, 0x77,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1 }),
            new MnemonicDefinition("smb0", new int[] {   -1,   -1, 0x87,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1 }),
            new MnemonicDefinition("smb1", new int[] {   -1,   -1, 0x97,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1 }),
            new MnemonicDefinition("smb2", new int[] {   -1,   -1, 0xa7,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1 }),
            new MnemonicDefinition("smb3", new int[] {   -1,   -1, 0xb7,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1 }),
            new MnemonicDefinition("smb4", new int[] {   -1,   -1, 0xc7,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1 }),
            new MnemonicDefinition("smb5", new int[] {   -1,   -1, 0xd7,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1 }),
            new MnemonicDefinition("smb6", new int[] {   -1,   -1, 0xe7,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1 }),
            new MnemonicDefinition("smb7", new int[] {   -1,   -1, 0xf7,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1 }),
            new MnemonicDefinition("bbr0", new int[] {   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1, 0x0f }),
            new MnemonicDefinition("bbr1", new int[] {   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1, 0x1f }),
            new MnemonicDefinition("bbr2", new int[] {   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1, 0x2f }),
            new MnemonicDefinition("bbr3", new int[] {   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1, 0x3f }),
            new MnemonicDefinition("bbr4", new int[] {   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1, 0x4f }),
            new MnemonicDefinition("bbr5", new int[] {   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1, 0x5f }),
            new MnemonicDefinition("bbr6", new int[] {   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1, 0x6f }),
            new MnemonicDefinition("bbr7", new int[] {   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1, 0x7f }),
            new MnemonicDefinition("bbs0", new int[] {   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1, 0x8f }),
            new MnemonicDefinition("bbs1", new int[] {   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1, 0x9f }),
            new MnemonicDefinition("bbs2", new int[] {   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1, 0xaf }),
            new MnemonicDefinition("bbs3", new int[] {   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1, 0xbf }),
            new MnemonicDefinition("bbs4", new int[] {   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1, 0xcf }),
            new MnemonicDefinition("bbs5", new int[] {   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1, 0xdf }),
            new MnemonicDefinition("bbs6", new int[] {   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1, 0xef }),
            new MnemonicDefinition("bbs7", new int[] {   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1,   -1, 0xff })
    );

    /**
     * Fields initialize in source order, so mnemonics65C02 is already built when this runs. The
     * static block below reads both fields, so it must stay after them. In the list, dea and ina
     * reuse 0x3a and 0x1a, the no-operand column of dec and inc, so either spelling assembles to
     * the same byte. stz has zeropage 0x64, zeropage,x 0x74, absolute 0x9c and absolute,x 0x9e.
     * trb and tsb have only zeropage and absolute. bra uses only column 11, relative, with 0x80.
     * That is a different opcode from the 0x12 that CPU_DTV gives its own bra.
     */
    public static final Cpu instance = new Cpu(name);

    static {
        // The documented list goes first and the 65C02 list second. The bit-numbered rows step by
        // 0x10 per bit. rmbN is 0x07 + N*0x10 and smbN is 0x87 + N*0x10, both in the zeropage
        // column. bbrN is 0x0f + N*0x10 and bbsN is 0x8f + N*0x10, both in column 14, zp+relative.
        // So bbr3 $12,label picks column 14 and gives 0x3f, and smb5 gives 0x87 + 0x50 = 0xd7.
        // CPU_6502WithIllegals.illegalMnemonics is not passed here, so its opcodes do not clash
        // with this list. For example, 0x80 is nop immediate there but bra here, and 0x04 is nop
        // zeropage there but tsb here.
        instance.setMnemonics(CPU_6502NoIllegals.mnemonics, mnemonics65C02);
    }
}
