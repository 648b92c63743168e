/*
 * Emits bytes for every value produced by iterating over the result of a single expression, each
 * value written little-endian in dataSize bytes. The expression is prepassed once and then
 * evaluated on each pass. Values are gathered into a list first, so the byte count is known before
 * the memory entry and position are updated. Content is written only when every item was valid.
 * Otherwise the node stays in place for another pass.
 */
package garnemex.pass.asmnode.directives;

import java.util.ArrayList;
import java.util.List;

import garnemex.common.exceptions.AsmErrorException;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.asmnode.AsmNode;
import garnemex.pass.asmnode.output.SideEffectOnlyOutput;
import garnemex.pass.expressions.expr.ExprNode;
import garnemex.pass.values.Value;
import garnemex.pass.values.valueiterator.IValueIterator;
import garnemex.state.EvaluationState;
import garnemex.state.segments.SegmentMemoryBlock;

public class IterFillDirective extends AsmDirective {
    private int dataSize = 1;
    private ExprNode iterExpr;
    private SegmentMemoryBlock.Entry memEntry;

    public IterFillDirective(ExprNode iterExpr, SourceRange range, int dataSize) {
        super(range);
        this.dataSize = dataSize;
        this.iterExpr = iterExpr;
    }


    private IterFillDirective(IterFillDirective old) {
        super(old.range);
        this.dataSize = old.dataSize;
        this.iterExpr = old.iterExpr;
    }

    @Override
    public AsmNode copy() {
        return new IterFillDirective(this);
    }

    @Override
    public AsmNode executeMetaRegistrations(EvaluationState state) {
        return this;
    }

    @Override
    public AsmNode executePrepass(EvaluationState state) {
        iterExpr.executePrepass(state);
        return this;
    }

    @Override
    public AsmNode executePass(EvaluationState state) {
        state.sideeffectMgr.clearFunctionSideOutput();
        Value iterValue = iterExpr.evaluate(state);

        // The iterable value must be known on every pass, because the number of items it yields
        // sets the size of the output.
        if (iterValue.isInvalid()) {
            throw new AsmErrorException("The iteretor expression don't give a valid value in first pass.", range);
        }

        IValueIterator iValueIterator = iterValue.getIterator(range);

        boolean containsInvalidValues = false;
        List<Long> values = new ArrayList<>();

        while(iValueIterator.hasNext()) {
            // Items are read with the expression's own source range, so per-item errors point at
            // the expression rather than at the whole directive.
            Value value = iValueIterator.next(iterExpr.getSourceRange());

            if (value.isInvalid()) {
                containsInvalidValues = true;
                // An invalid item still adds a 0 so that the item count, and therefore the byte
                // count, stays the same.
                values.add(0L);
            } else {
                values.add(value.getLong(range));
            }
        }

        int noOfBytes = values.size() * dataSize;

        // The entry is created and sized only on the first pass; later passes reuse it with that
        // byte count.
        if (memEntry == null) {
            memEntry = state.segmentMgr.getCurrentSegment().getCurrentMemoryBlock().createNewEntry();
            memEntry.setNoOfBytes(noOfBytes);
        }

        // The position advances whether or not content is written, so what follows keeps a stable
        // address.
        state.segmentMgr.increaseMemoryPosition(noOfBytes);


        if (!containsInvalidValues) {
            byte[] content = new byte[noOfBytes];
            int idx = 0;

            // Each value is shifted right one byte at a time; for example 0x1234 with dataSize 2
            // gives 0x34, 0x12, and with dataSize 1 only 0x34.
            for (long val : values) {
                for (int bytes=0; bytes<dataSize; bytes++) {
                    content[idx++] = (byte) (val & 0xff);
                    val >>= 8;
                }
            }
            memEntry.fillEntry(content, range);
        }

        boolean isFullyResolver = !containsInvalidValues && !state.sideeffectMgr.getErrorOrInvalidSideEffectsDuringFunctionEvaluation();

        return isFullyResolver ? SideEffectOnlyOutput.create(state.sideeffectMgr.getFunctionSideOutput()) : this;
    }
}
