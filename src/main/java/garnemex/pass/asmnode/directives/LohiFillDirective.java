/*
 * Emits a split table for an index running from 0 to size: the low bytes of all values come first,
 * then all the high bytes. The value expression sees the index as "i" in a private child scope.
 * The directive takes exactly two arguments, a size and a value expression. When it has been
 * connected to a label before registration, the label's initializer is replaced so that its
 * connected value is a LohiFillValue. Each pass stores the label and the size in that value. The
 * phases otherwise follow the index fill: register the scope and "i", prepass the size outside the
 * scope and the value inside it, then reserve, evaluate and write once everything is valid.
 */
package garnemex.pass.asmnode.directives;

import java.util.List;

import garnemex.common.diagnostics.AsmError;
import garnemex.common.exceptions.AsmErrorException;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.asmnode.AsmNode;
import garnemex.pass.asmnode.ILabelConnectorNode;
import garnemex.pass.asmnode.ILabelNode;
import garnemex.pass.asmnode.output.EmptyOutput;
import garnemex.pass.asmnode.output.SideEffectOnlyOutput;
import garnemex.pass.expressions.expr.ExprNode;
import garnemex.pass.valueholder.IValueHolder;
import garnemex.pass.valueholder.VariableValueHolder;
import garnemex.pass.values.LabelValue;
import garnemex.pass.values.LohiFillValue;
import garnemex.pass.values.NumberValue;
import garnemex.pass.values.Value;
import garnemex.state.EvaluationState;
import garnemex.state.scope.SymbolScope;
import garnemex.state.scope.symboltable.ISymbolPageIdx;
import garnemex.state.scope.symboltable.SymbolStatus;
import garnemex.state.segments.SegmentMemoryBlock;

public class LohiFillDirective extends AsmDirective implements ILabelConnectorNode {
    private List<ExprNode> arguments;
    /**
     * Set by connectToLabel; it must be set before executeMetaRegistrations for the label to be
     * hooked up.
     */
    private String labelId;

    private ExprNode sizeExpr;
    private ExprNode valueExpr;
    private SymbolScope innerScope;
    private ISymbolPageIdx iSymbolPageIdx;
    /**
     * Handle to the connected label's symbol; null when no label was connected.
     */
    private ISymbolPageIdx labelPageIdx;
    private SegmentMemoryBlock.Entry memEntry;

    public LohiFillDirective(List<ExprNode> arguments, SourceRange range) {
        super(range);
        this.arguments = arguments;
    }

    private LohiFillDirective(LohiFillDirective old) {
        super(old.range);
        this.labelId = old.labelId;
        this.arguments = old.arguments;
        this.sizeExpr = old.sizeExpr;
        this.valueExpr = old.valueExpr;
        this.innerScope = old.innerScope;
        this.iSymbolPageIdx = old.iSymbolPageIdx;
        this.labelPageIdx = old.labelPageIdx;
    }


    @Override
    public AsmNode copy() {
        return new LohiFillDirective(this);
    }

    @Override
    public boolean connectToLabel(ILabelNode labelNode) {
        this.labelId = labelNode.getName();
        return true;
    }

    @Override
    public AsmNode executeMetaRegistrations(EvaluationState state) {
        // Exactly two arguments are needed: the size first, then the value expression. Any other
        // count drops the node after reporting an error.
        if (arguments.size() != 2) {
            state.diagnosticMgr.add(new AsmError("Invalid number of arguments", range));
            return EmptyOutput.instance;
        }

        sizeExpr = arguments.get(0);
        innerScope = new SymbolScope(state.scopeMgr.getCurrentScope(), null);
        iSymbolPageIdx = innerScope.define("i", VariableValueHolder.initializer);
        valueExpr = arguments.get(1);

        if (labelId != null) {
            // The label is looked up from the current scope. Its initializer is replaced with one
            // built from LohiFillValue::new, which is what lets the pass cast the label's
            // connected value to LohiFillValue.
            labelPageIdx = state.scopeMgr.resolveSymbol(labelId);
            labelPageIdx.replaceInitializer(LabelValue.getInitializer(state, LohiFillValue::new));
        }
        return this;
    }

    @Override
    public AsmNode executePrepass(EvaluationState state) {
        sizeExpr.executePrepass(state);

        // The size is prepassed before this switch, outside the scope that holds "i"; the value
        // expression is prepassed inside it.
        state.scopeMgr.setCurrentScope(innerScope);
        iSymbolPageIdx.setStatus(SymbolStatus.defined);

        valueExpr.executePrepass(state);

        state.scopeMgr.setCurrentScope(innerScope.getParent());
        return this;
    }

    @Override
    public AsmNode executePass(EvaluationState state) {
        state.sideeffectMgr.clearFunctionSideOutput();

        if (memEntry == null) {
            memEntry = state.segmentMgr.getCurrentSegment().getCurrentMemoryBlock().createNewEntry();
        }

        Value sizeValue = sizeExpr.evaluate(state);

        if (sizeValue.isInvalid()) {
            // The size fixes the table length, so it must be known on every pass; a negative size
            // is also a hard error.
            throw new AsmErrorException("You must be able to determine the size argument en first pass", range);
        }

        int size = sizeValue.getInt(range);
        if (size < 0) {
            throw new AsmErrorException("The size of a fill directive can't be negative. Size=" + size, range);
        }
        // Each entry takes two bytes, one low and one high.
        memEntry.setNoOfBytes(2 * size);


        if (labelPageIdx != null) {
            LabelValue labelValue = (LabelValue) labelPageIdx.getValueHolder().getWithoutSideeffect();
            LohiFillValue lohiFillValue = (LohiFillValue) labelValue.getConnectedValue();

            // The label and size are written to the connected value on every pass, before any
            // value is evaluated.
            lohiFillValue.label = labelValue;
            lohiFillValue.size = size;
        }

        boolean containsInvalidValues = false;

        IValueHolder iValueHolder = iSymbolPageIdx.getValueHolder();
        byte[] content = new byte[2 * size];
        for (int i=0; i<size; i++) {
            iValueHolder.setWithoutSideEffect(new NumberValue(i));
            Value evaluatedFillExpr = valueExpr.evaluate(state);

            // An invalid value leaves both of its bytes at 0 and blocks writing the content on
            // this pass.
            if (evaluatedFillExpr.isInvalid()) {
                containsInvalidValues = true;
            } else {
                int asInt = evaluatedFillExpr.getInt(range);

                // Example: size 3 and i=1 with the value 0x1234 give content[1]=0x34 and
                // content[4]=0x12; low bytes fill 0..size-1 and high bytes fill size..2*size-1,
                // and bits above 16 are dropped.
                content[i] = (byte) (asInt & 0xff);
                asInt >>= 8;

                content[i+size] = (byte) (asInt & 0xff);
            }
        }
        // The position advances even when content is not written, keeping later addresses stable.
        state.segmentMgr.increaseMemoryPosition(2 * size);

        if (!containsInvalidValues) {
            memEntry.fillEntry(content, range);
        }

        boolean isFullyResolver = !containsInvalidValues && !state.sideeffectMgr.getErrorOrInvalidSideEffectsDuringFunctionEvaluation();

        return isFullyResolver ? SideEffectOnlyOutput.create(state.sideeffectMgr.getFunctionSideOutput()) : this;
    }
}
