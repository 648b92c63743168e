/*
 * Turns one 65xx instruction, with an optional mode extension and an optional label on its
 * argument, into opcode and argument bytes. createNode reads the extension,
 * executeMetaRegistrations defines the argument label, and executePrepass forwards to the argument
 * expression. executePass may run several times: it evaluates the argument, picks an addressing
 * mode through resolveArgType, advances the memory position and fills a reserved memory entry. The
 * memory entry, the chosen argType, the label-resolved flag and a pending zeropage warning carry
 * over between passes.
 */
package garnemex._65xx;

import garnemex.common.diagnostics.AsmError;
import garnemex.common.diagnostics.AsmWarning;
import garnemex.common.exceptions.AsmErrorException;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.asmnode.AsmNode;
import garnemex.pass.asmnode.directives.AsmDirective;
import garnemex.pass.asmnode.output.SideEffectOnlyOutput;
import garnemex.pass.values.LabelValue;
import garnemex.pass.values.NumberValue;
import garnemex.pass.values.Value;
import garnemex.pass.values._65xxArgumentValue;
import garnemex.state.EvaluationState;
import garnemex.state.scope.ResolvedSymbol;
import garnemex.state.scope.SymbolScope;
import garnemex.state.scope.symboltable.ISymbolPageIdx;
import garnemex.state.scope.symboltable.SymbolStatus;
import garnemex.state.segments.SegmentMemoryBlock;

public class _65xxMnemonicNode extends AsmDirective {
    
    private String mnemonic;
    private _65xxArgumentExpr argExpr;
    /**
     * Opcode per addressing mode, indexed by the mode's id number; a stored -1 or an index past
     * the end means the mnemonic lacks that mode.
     */
    private int[] modes;
    private _65xxArgType argType;
    private String argLabelName;
    /**
     * Set by the zp/z or abs/a extension; null when no size is forced.
     */
    private ForceMode forceMode;
    /**
     * True when an unknown value led away from a supported zeropage form; checked for the warning
     * once the value is known.
     */
    private boolean hasNotUsedZpMode;
    private ISymbolPageIdx argLabelsymbolPageIdx;
    /**
     * Set once the argument label got its address, so later passes do not resolve it again.
     */
    private boolean labelIsResolved = false;

    /**
     * Reserved on the first pass and kept, so later passes refill the same slot.
     */
    private SegmentMemoryBlock.Entry memEntry; 


    private enum ForceMode { abs, zp }

    
    /**
     * Maps an extension that fixes the argument type to that type; an unknown extension records an
     * error and returns null.
     */
    private static _65xxArgType resolveExtension(String extension, SourceRange range, EvaluationState state) {
        if (extension.equals("imm") || extension.equals("im"))
            return _65xxArgType.immediate;
        if (extension.equals("zpx") || extension.equals("zx"))
            return _65xxArgType.zeropageX;
        if (extension.equals("zpy") || extension.equals("zy"))
            return _65xxArgType.zeropageY;
        if (extension.equals("izpx") || extension.equals("izx"))
            return _65xxArgType.indirectZeropageX;
        if (extension.equals("izpy") || extension.equals("izy"))
            return _65xxArgType.indirectZeropageY;
        if (extension.equals("absx") || extension.equals("ax"))
            return _65xxArgType.absoluteX;
        if (extension.equals("absy") || extension.equals("ay"))
            return _65xxArgType.absoluteY;
        if (extension.equals("ind") || extension.equals("i"))
            return _65xxArgType.indirect;
        if (extension.equals("rel") || extension.equals("r"))
            return _65xxArgType.relative;

        state.diagnosticMgr.add(new AsmError("Unknown extension: " + extension, range));

        return null;
    }
        

    /**
     * The extension is either a size force (zp/z or abs/a) or a fixed argument type; a null return
     * after an unknown extension means no node is made, with the error already recorded.
     */
    public static _65xxMnemonicNode createNode(String mnemonic, String extension, _65xxParsedArg arg, int[] modes, String argLabelName, SourceRange range, EvaluationState state) {
        ForceMode forceMode = null;
        _65xxArgType argType = null;

        if (extension != null) {
            if (extension.equals("zp") || extension.equals("z"))
                forceMode = ForceMode.zp;
            else if (extension.equals("abs") || extension.equals("a"))
                forceMode = ForceMode.abs;
            else {
                argType = resolveExtension(extension, range, state);
                if (argType == null) return null;
            }
        }

        boolean isUnresolvedAbsolute = arg.type == _65xxArgType.unresolvedAbsolute;

        _65xxArgumentExpr expr = new _65xxArgumentExpr(arg.type, arg.expr1, arg.expr2, isUnresolvedAbsolute);

        return new _65xxMnemonicNode(mnemonic, argType, expr, modes, argLabelName, forceMode, range);

    }
    
    
    public _65xxMnemonicNode(String mnemonic, _65xxArgType argType, _65xxArgumentExpr argExpr, int[] modes, String argLabelName, ForceMode forceMode, SourceRange range) {
        super(range);
        this.argExpr = argExpr;
        this.mnemonic = mnemonic;
        this.argType = argType;
        this.modes = modes;
        this.argLabelName = argLabelName;
        this.forceMode = forceMode;
    }

    
    /**
     * Copies share argExpr and modes by reference but start with no memory entry, an unresolved
     * label and no pending zeropage warning, so each copy reserves and resolves its own.
     */
    private _65xxMnemonicNode(_65xxMnemonicNode node) {
        super(node.range);
        this.argExpr = node.argExpr;
        this.mnemonic = node.mnemonic;
        this.argType = node.argType;
        this.modes = node.modes;
        this.argLabelName = node.argLabelName;
        this.argLabelsymbolPageIdx = node.argLabelsymbolPageIdx;
        this.forceMode = node.forceMode;
    }
    
    @Override
    public AsmNode copy() {
        return new _65xxMnemonicNode(this);
    }
    
    @Override
    public AsmNode executeMetaRegistrations(EvaluationState state) {
        
        if (argLabelName != null) {
            // A leading @ marks the label as scope exposed; the @ is stripped before lookup, so
            // @foo defines foo.
            boolean isScopeExposed = argLabelName.startsWith("@"); 
            String labelName = isScopeExposed ? argLabelName.substring(1) : argLabelName;
            SymbolScope scope = state.scopeMgr.getRootOrCurrentScope(isScopeExposed);
            
            // A duplicate name gives an error and clears argLabelName, so executePass skips all
            // label handling for this node.
            if (scope.isDefined(labelName)) {
                state.diagnosticMgr.add(new AsmError("The symbol '" + labelName + "' is already defined", range));
                argLabelName = null;
                return this;
            }
            argLabelsymbolPageIdx = 
                scope.define(labelName, LabelValue.getInitializer(state));

            // The label counts as defined now, though its address is only filled in by
            // executePass.
            argLabelsymbolPageIdx.setStatus(SymbolStatus.defined);

            argLabelsymbolPageIdx.setIsScopeExposed(true);
        }
        
        return this;
    }


    @Override
    public AsmNode executePrepass(EvaluationState state) {
        argExpr.executePrepass(state);
        return this;
    }

    
    @Override
    public AsmNode executePass(EvaluationState state) {
        // The valueExpr may have side effects, some of them will go through assembly,
        // others only here
        state.sideeffectMgr.clearFunctionSideOutput();

        // Only the first pass reserves an entry in the current memory block and sets the label's
        // segment bank; later passes reuse both.
        if (memEntry == null) {
            memEntry = state.segmentMgr.getCurrentSegment().getCurrentMemoryBlock().createNewEntry();

            if (argLabelName != null)
                ((LabelValue)argLabelsymbolPageIdx.getValueHolder().getWithoutSideeffect()).resolveSegment(
                        state.segmentMgr.getCurrentSegment().getBank());
        }
        
        boolean labelAddressUnknown = false;
        if (argLabelName != null && !labelIsResolved) {
            final int memPos = state.segmentMgr.getMemoryPosition();

            // A negative memory position means the address is not known yet; the label stays
            // unresolved and no bytes are written this pass.
            if (memPos < 0)
                labelAddressUnknown = true;
            else {
                ((LabelValue) argLabelsymbolPageIdx.getValueHolder().getWithoutSideeffect()).resolveLabel(new NumberValue(memPos + 1));

                // The label points at the first byte after the opcode, e.g. an instruction at
                // $0810 gives $0811.
                state.scopeMgr.addResolvedSymbol(new ResolvedSymbol(argLabelName, memPos + 1, state.segmentMgr.getCurrentSegment(), range));
                state.setMadeMetaProgress();
                labelIsResolved = true;
            }
        }

        final _65xxArgumentValue arg = _65xxArgumentValue.get65xxArg(argExpr.evaluate(state), range);
        final Value mainValue = arg.getValue();

        // argLong stays null when the value is invalid or there is no argument; resolveArgType
        // treats null as an unknown value.
        Long argLong =  mainValue.isInvalid() || arg.get65xxArgType() == _65xxArgType.noArgument ? null : mainValue.getLong(argExpr.valueExpr.getSourceRange());
            
        boolean isZeropageBound = mainValue.isZeropageBound();
                
        // The type comes from the evaluated argument only when no extension fixed it; the field
        // keeps it for later passes.
        if (argType == null) {
            argType = arg.get65xxArgType();
            // A forced zeropage needs a zeropage form of the argument type and an opcode for it,
            // else assembly stops with an error.
            if (forceMode == ForceMode.zp) {
                _65xxArgType zpForm = argType.getZpForm();
                if (zpForm == null) {
                    throw new AsmErrorException(
                        "Cannot force zeropage mode on an argument of type " + argType.name(), range);
                }
                else {
                    final boolean zpModeSupported = getMode(zpForm.getIdNo(), modes) != -1;
                    if (!zpModeSupported)
                        throw new AsmErrorException(
                            "'" + mnemonic + "' does not support mode '" + zpForm.name() + "'", range);
                }
            }
        }
        
        // resolveArgType runs only while the type reports unresolved; its result overwrites the
        // field and is what later passes see.
        if (!argType.isResolved()) {
            final _65xxArgType originalArgType = argType;

            argType = resolveArgType(
                    argType, 
                    argLong, 
                    isZeropageBound, 
                    modes);

            // When the value is still unknown the absolute form is picked; remember whether a
            // zeropage form existed so a warning can be given once the value turns out to fit in
            // 256. A forced absolute mode gives no warning.
            if (argLong == null && forceMode != ForceMode.abs) {
                final _65xxArgType zpForm = originalArgType.getZpForm();
                hasNotUsedZpMode = zpForm == null ? false : getMode(zpForm.getIdNo(), modes) >= 0;
                // No warning is pending when the zeropage form was chosen anyway, as when the
                // mnemonic has no absolute form.
                if (hasNotUsedZpMode && zpForm == argType)
                    hasNotUsedZpMode = false;
            }
        }

        final int parameterBytes = argType.getByteSize();
        final int noOfBytes = parameterBytes + 1;

        // The position advances by opcode plus argument bytes before any early return, so
        // following code gets addresses even while this argument is invalid.
        state.segmentMgr.increaseMemoryPosition(noOfBytes);

        memEntry.setNoOfBytes(noOfBytes);

        // Same lookup as getMode; -1 means the chosen mode has no opcode for this mnemonic.
        int opcode = modes.length <= argType.getIdNo() ? -1 : modes[argType.getIdNo()];
        if (opcode == -1) {
            throw new AsmErrorException(
                "invalid adressingmode. '" + mnemonic + "' doesn't support " + argType + " mode", range);
        }
        
        // An invalid value leaves the entry unfilled this pass; its size is already counted.
        if (mainValue.isInvalid())
            return this;
        
        if (argType == _65xxArgType.relative) {
            
            // The offset is taken from the address after this instruction, e.g. a 2-byte branch at
            // $1000 to $0FF0 gives $0FF0 - $1002 = -18, emitted as $EE.
            int next_pc = state.segmentMgr.getMemoryPosition();
            if (next_pc < 0)
                return this;
            
            argLong = argLong - next_pc;
            
            // The offset must fit a signed byte, -128 to 127.
            if (argLong < -128 || 127 < argLong)  {
                throw new AsmErrorException(
                		"relative address is illegal (jump distance is too far: " + argLong + ").",
                		argExpr.valueExpr.getSourceRange());
            }

        }
        
        // The first value is a zeropage address, the second a branch target, offset from the next
        // instruction the same way as relative.
        if (argType == _65xxArgType.zeropageRelative) {
            final Value argValue2 = arg.getValue2();
            if (argValue2.isInvalid())
                return this;

            Integer branchAddr = argValue2.getInt(range);
            int next_pc = state.segmentMgr.getMemoryPosition();
            if (next_pc < 0)
                return this;
            
            branchAddr = branchAddr - next_pc;
            
            if (branchAddr < -128 || 127 < branchAddr)  {
                throw new AsmErrorException(
                    "relative address is illegal (jump distance is too far).",
                    argExpr.valueExpr2.getSourceRange());
            }
            
            // Zeropage address goes in the low byte and the offset in the next, e.g. $12 with
            // offset 5 gives $0512, emitted as $12, $05.
            argLong = (argLong & 255) | ((branchAddr & 255) << 8);    
        }

        // Bytes are not written while the label address is unknown or the argument evaluation had
        // errors or invalid side effects.
        if (labelAddressUnknown || state.sideeffectMgr.getErrorOrInvalidSideEffectsDuringFunctionEvaluation())
            return this;

        // The deferred warning fires when an absolute form was chosen for an unknown value that
        // later turned out to be 0 to 255.
        if (hasNotUsedZpMode && 0 <= argLong && argLong < 256) {
            state.diagnosticMgr.add(new AsmWarning(
                "Using absolute mode for zeropage argument. Try defining involved labels before this statement.", 
                range));
        }
        
        final byte[] memBlock = new byte[noOfBytes];
        
        memBlock[0] = (byte)(opcode & 255);
                  
        // Argument bytes are written little-endian, e.g. $1234 in two bytes gives $34, $12.
        for (int p = 1; p < noOfBytes; p++) {
            memBlock[p] = (byte)(argLong & 255);
            argLong = (argLong >> 8);
        }

        memEntry.fillEntry(memBlock, range);

        state.setMadeMetaProgress();
        
        // Returns the side output gathered during this pass's evaluation in place of the node.
        return SideEffectOnlyOutput.create(state.sideeffectMgr.getFunctionSideOutput());
    }


    /**
     * Order of choice: forced abs gives the absolute form; a supported zeropage form wins for a
     * zeropage-bound value, a known value up to $FF, or forced zp; then relative; else the
     * absolute form.
     */
    private _65xxArgType resolveArgType(_65xxArgType parsedArgType, Long argLong, boolean isZeropageBound, int[] modes) {
        
        if (forceMode == ForceMode.abs)
            return parsedArgType.getAbsForm();
        
        _65xxArgType zpType = parsedArgType.getZpForm();
        boolean hasZpForm =
            zpType != null ? getMode(zpType.getIdNo(), modes) >= 0 : false;

        // A known value from 0 to 0xFF selects the zeropage form when the mnemonic has one;
        // unknown values fall through to relative or absolute.
        boolean fitsZeropage = argLong != null && 0 <= argLong && argLong <= 0xFF;
        
        if (hasZpForm && (isZeropageBound || fitsZeropage || forceMode == ForceMode.zp))
            return zpType;

        // An unknown value takes the zeropage form when it is the only one, e.g. stx fw,y and (fw,x).
        _65xxArgType absType = parsedArgType.getAbsForm();
        if (hasZpForm && argLong == null && (absType == null || getMode(absType.getIdNo(), modes) < 0))
            return zpType;

        
        // Relative is picked only when the mnemonic has a relative opcode and the argument type
        // has a relative form.
        boolean hasRelativeInModes = getMode(_65xxArgType.relative.getIdNo(), modes) >= 0;
        boolean canUseRelative = parsedArgType.getRelForm() != null;
        if (hasRelativeInModes && canUseRelative)
            return _65xxArgType.relative;
        
        return parsedArgType.getAbsForm();
        
    }
    
    /**
     * Bounds-checked opcode lookup for a mode id; returns -1 both past the end and for a stored
     * -1.
     */
    private int getMode(final int idx, final int[] modes) {
        if (idx >= modes.length)
            return -1;
        else
            return modes[idx];
    }


    @Override
    public String toString() {
        return mnemonic;
    }
    
}
