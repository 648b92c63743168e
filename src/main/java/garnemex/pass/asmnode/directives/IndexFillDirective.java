/*
 * Emits a block of bytes by evaluating every fill expression once for each index from 0 up to the
 * size, with the index visible to the expressions as a variable named "i" in a private child
 * scope. Meta registration creates that scope and the symbol. The prepass walks the size
 * expression in the outer scope and the fill expressions in the inner one. Each pass reserves the
 * bytes, evaluates everything and writes the content only once all values are valid. The node
 * returns itself for another pass while anything is unresolved.
 */
package garnemex.pass.asmnode.directives;

import java.util.List;

import garnemex.common.diagnostics.AsmError;
import garnemex.common.exceptions.AsmErrorException;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.asmnode.AsmNode;
import garnemex.pass.asmnode.output.EmptyOutput;
import garnemex.pass.asmnode.output.SideEffectOnlyOutput;
import garnemex.pass.expressions.expr.ExprNode;
import garnemex.pass.valueholder.IValueHolder;
import garnemex.pass.valueholder.VariableValueHolder;
import garnemex.pass.values.NumberValue;
import garnemex.pass.values.Value;
import garnemex.state.EvaluationState;
import garnemex.state.scope.SymbolScope;
import garnemex.state.scope.symboltable.ISymbolPageIdx;
import garnemex.state.scope.symboltable.SymbolStatus;
import garnemex.state.segments.SegmentMemoryBlock;

public class IndexFillDirective extends AsmDirective {
    /**
     * Bytes emitted for each evaluated value, written little-endian.
     */
    private int dataSize = 1;
    private ExprNode sizeExpr;
    private List<ExprNode> fillExprs;
    private SymbolScope innerScope;
    /**
     * Handle to the "i" symbol in innerScope; the pass sets its value before evaluating the fill
     * expressions for each index.
     */
    private ISymbolPageIdx iSymbolPageIdx;
    /**
     * Created on the first pass and reused on later passes, so the bytes keep the same place in
     * the memory block.
     */
    private SegmentMemoryBlock.Entry memEntry;

    public IndexFillDirective(ExprNode sizeExpr, List<ExprNode> fillExprs, SourceRange range, int dataSize) {
        super(range);
        this.dataSize = dataSize;
        this.sizeExpr = sizeExpr;
        this.fillExprs = fillExprs;
    }


    /**
     * Copies share the expressions, the inner scope and the "i" symbol, but memEntry is not
     * carried over, so a copy reserves its own entry on its first pass.
     */
    private IndexFillDirective(IndexFillDirective old) {
        super(old.range);
        this.dataSize = old.dataSize;
        this.sizeExpr = old.sizeExpr;
        this.fillExprs = old.fillExprs;
        this.innerScope = old.innerScope;
        this.iSymbolPageIdx = old.iSymbolPageIdx;
    }

    @Override
    public AsmNode copy() {
        return new IndexFillDirective(this);
    }

    @Override
    public AsmNode executeMetaRegistrations(EvaluationState state) {
        // With no fill expressions, an error is reported and the node is replaced by empty output,
        // so no later phase runs for it.
        if (fillExprs.size() == 0) {
            state.diagnosticMgr.add(new AsmError("You must supply at lead one fill expression", range));
            return EmptyOutput.instance;
        }

        // The inner scope is parented to the scope that is current at registration, and that
        // parent is restored after the prepass.
        innerScope = new SymbolScope(state.scopeMgr.getCurrentScope(), null);
        iSymbolPageIdx = innerScope.define("i", VariableValueHolder.initializer);

        return this;
    }

    @Override
    public AsmNode executePrepass(EvaluationState state) {
        // The size is prepassed before switching scopes, so it is walked outside the scope that
        // holds "i".
        sizeExpr.executePrepass(state);

        state.scopeMgr.setCurrentScope(innerScope);
        // Marks "i" as defined so that references to it inside the fill expressions are accepted
        // during the prepass.
        iSymbolPageIdx.setStatus(SymbolStatus.defined);

        for (ExprNode expr : fillExprs) {
            expr.executePrepass(state);
        }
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

        // The size fixes the byte count, so an unknown size is a hard error rather than a reason
        // to retry on a later pass.
        if (sizeValue.isInvalid()) {
            throw new AsmErrorException("You must be able to determine the size argument en first pass", range);
        }

        int size = sizeValue.getInt(range);
        if (size < 0) {
            throw new AsmErrorException("The size of a fill directive can't be negative. Size=" + size, range);
        }
        // Example: size 4, two fill expressions and dataSize 2 give 4*2*2 = 16 bytes.
        int length = size * fillExprs.size() * dataSize;
        memEntry.setNoOfBytes(length);

        boolean containsInvalidValues = false;

        IValueHolder iValueHolder = iSymbolPageIdx.getValueHolder();
        byte[] content = new byte[length];
        int idx = 0;
        for (int i=0; i<size; i++) {
            // For each index, all fill expressions are evaluated in order, so the output
            // interleaves them: with expressions a and b it is a(0), b(0), a(1), b(1) and so on.
            iValueHolder.setWithoutSideEffect(new NumberValue(i));
            for (int fillExprNr=0; fillExprNr<fillExprs.size(); fillExprNr++) {
                Value evaluatedFillExpr = fillExprs.get(fillExprNr).evaluate(state);

                int asInt;
                if (evaluatedFillExpr.isInvalid()) {
                    containsInvalidValues = true;
                    // An invalid value writes 0 as a placeholder so idx still advances and the
                    // layout does not shift.
                    asInt = 0;
                } else {
                    asInt = evaluatedFillExpr.getInt(range);
                }

                int bytesToWrite = dataSize;

                // Little-endian: 0x1234 with dataSize 2 gives 0x34 then 0x12; with dataSize 1 only
                // 0x34 is kept.
                while(bytesToWrite > 0) {
                    content[idx++] = (byte)(asInt & 0xff);
                    asInt >>= 8;
                    bytesToWrite --;
                }
            }
        }
        // The position advances even when the content is not filled, so whatever follows is placed
        // at the same address on every pass.
        state.segmentMgr.increaseMemoryPosition(length);

        if (!containsInvalidValues) {
            memEntry.fillEntry(content, range);
        }

        // Resolved only when every value was valid and no function evaluated during this pass
        // reported an error or invalid side effect.
        boolean isFullyResolver = !containsInvalidValues && !state.sideeffectMgr.getErrorOrInvalidSideEffectsDuringFunctionEvaluation();

        return isFullyResolver ? SideEffectOnlyOutput.create(state.sideeffectMgr.getFunctionSideOutput()) : this;
    }
}
