package garnemex._65xx;

/**
 * The addressing modes of the 65xx family. A resolved mode is the column of a mnemonic's opcode
 * table given by getIdNo (see the MnemonicDefinition lists in _65xx/cpus). The unresolved modes are
 * what the argument parser gives when the syntax alone does not fix the mode: `lda $10` may be
 * zeropage, absolute or (for a branch) relative, `lda ($10,x)` may be (zp,x) or, on the 65C02,
 * (abs,x). _65xxMnemonicNode picks the final mode with getZpForm, getAbsForm and getRelForm.
 */
public enum _65xxArgType {
    // Resolved modes: opcode table column, operand bytes
    noArgument(0, 0),
    immediate(1, 1),
    zeropage(2, 1),
    zeropageX(3, 1),
    zeropageY(4, 1),
    absolute(5, 2),
    absoluteX(6, 2),
    absoluteY(7, 2),
    indirect(8, 2),
    indirectZeropageX(9, 1),
    indirectZeropageY(10, 1),
    relative(11, 1),
    /** (zp), 65C02 */
    indirectZeropage(12, 1),
    /** (abs,x), 65C02 jmp */
    indirectAbsoluteX(13, 2),
    /** zp,label of the 65C02 bbr/bbs: the zeropage byte, then the branch offset */
    zeropageRelative(14, 2),

    // Unresolved modes. Their id and size are those of the mode scripts know them by (a pseudo
    // command's argument `$1000` reports the absolute mode's id); neither is used for assembling,
    // since the node resolves them first.
    /** expr */
    unresolvedAbsolute(absolute),
    /** expr,x */
    unresolvedAbsoluteX(absoluteX),
    /** expr,y */
    unresolvedAbsoluteY(absoluteY),
    /** (expr) */
    unresolvedIndirect(indirect),
    /** (expr,x) */
    unresolvedIndirectX(indirectZeropageX);

    private final int idNo;
    private final int byteSize;
    private final boolean isResolved;

    private _65xxArgType(int idNo, int byteSize) {
        this.idNo = idNo;
        this.byteSize = byteSize;
        this.isResolved = true;
    }

    private _65xxArgType(_65xxArgType shownAs) {
        this.idNo = shownAs.idNo;
        this.byteSize = shownAs.byteSize;
        this.isResolved = false;
    }

    public int getIdNo() {
        return idNo;
    }

    /**
     * The number of operand bytes after the opcode.
     */
    public int getByteSize() {
        return byteSize;
    }

    /**
     * False for the unresolved modes, which must be turned into a resolved one before assembling.
     */
    public boolean isResolved() {
        return isResolved;
    }

    /**
     * The zeropage mode written with the same syntax, e.g. zeropageX for `expr,x`; null when that
     * syntax has no zeropage mode (immediate, relative, no argument).
     */
    public _65xxArgType getZpForm() {
        switch (this) {
            case unresolvedAbsolute:
            case zeropage:
            case absolute:
                return zeropage;
            case unresolvedAbsoluteX:
            case zeropageX:
            case absoluteX:
                return zeropageX;
            case unresolvedAbsoluteY:
            case zeropageY:
            case absoluteY:
                return zeropageY;
            case unresolvedIndirect:
            case indirect:
            case indirectZeropage:
                return indirectZeropage;
            case unresolvedIndirectX:
            case indirectZeropageX:
            case indirectAbsoluteX:
                return indirectZeropageX;
            case indirectZeropageY:
                return indirectZeropageY;
            case zeropageRelative:
                return zeropageRelative;
            default:
                return null;
        }
    }

    /**
     * The two-byte-address mode written with the same syntax, e.g. absoluteX for `expr,x`; null when
     * that syntax has none.
     */
    public _65xxArgType getAbsForm() {
        switch (this) {
            case unresolvedAbsolute:
            case zeropage:
            case absolute:
                return absolute;
            case unresolvedAbsoluteX:
            case zeropageX:
            case absoluteX:
                return absoluteX;
            case unresolvedAbsoluteY:
            case zeropageY:
            case absoluteY:
                return absoluteY;
            case unresolvedIndirect:
            case indirect:
            case indirectZeropage:
                return indirect;
            case unresolvedIndirectX:
            case indirectZeropageX:
            case indirectAbsoluteX:
                return indirectAbsoluteX;
            default:
                return null;
        }
    }

    /**
     * relative for a plain expression (a branch target), null for every other syntax.
     */
    public _65xxArgType getRelForm() {
        switch (this) {
            case unresolvedAbsolute:
            case relative:
                return relative;
            default:
                return null;
        }
    }
}
