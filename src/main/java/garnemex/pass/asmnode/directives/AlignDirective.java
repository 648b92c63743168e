/*
 * Pads the current segment with zero bytes so the memory position reaches the next multiple of a
 * page size. When a trail size is given, padding happens only if that many bytes would otherwise
 * cross a page boundary. A memory block entry is reserved on the first pass and refilled on every
 * pass, and the position advances by the same amount. An invalid page or trail value, or a
 * negative position, invalidates the program counter and keeps this node so a later pass can
 * retry.
 */
package garnemex.pass.asmnode.directives;

import garnemex.common.exceptions.AsmErrorException;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.asmnode.AsmNode;
import garnemex.pass.asmnode.output.SideEffectOnlyOutput;
import garnemex.pass.expressions.expr.ExprNode;
import garnemex.pass.values.Value;
import garnemex.state.EvaluationState;
import garnemex.state.segments.SegmentMemoryBlock;

public class AlignDirective extends AsmDirective {
    private ExprNode pageSizeExpr;

    private ExprNode trailSizeExpr;

    /**
     * Created once on the first pass and reused after that, so each pass refills the same entry
     * instead of adding a new one.
     */
    private SegmentMemoryBlock.Entry memEntry;

    public AlignDirective(ExprNode pageSizeExpr, ExprNode trailSizeExpr, SourceRange range) {
        super(range);
        this.pageSizeExpr = pageSizeExpr;
        this.trailSizeExpr = trailSizeExpr;
    }

    @Override
    public AsmNode copy() {
        return new AlignDirective(pageSizeExpr, trailSizeExpr, range);
    }

    @Override
    public AsmNode executeMetaRegistrations(EvaluationState state) {
        return this;
    }

    @Override
    public AsmNode executePrepass(EvaluationState state) {
        pageSizeExpr.executePrepass(state);
        if (trailSizeExpr != null)
            trailSizeExpr.executePrepass(state);
        return this;
    }

    @Override
    public AsmNode executePass(EvaluationState state) {
        // Cleared first so the side-effect check and the output at the end cover only this
        // evaluation.
        state.sideeffectMgr.clearFunctionSideOutput();

        if (memEntry == null)
            memEntry = state.segmentMgr.getCurrentSegment().getCurrentMemoryBlock().createNewEntry();

        Value pageSizeValue = pageSizeExpr.evaluate(state);
        if (pageSizeValue.isInvalid())
            return invalidatePcAndReturnThis(state);

        int pageSize = pageSizeValue.getInt(range);

        if (pageSize <= 0) {
            throw new AsmErrorException("Page size must be positive.", range);
        }

        // -1 means no trail size was given; the fit check below runs only when trailSize > 0.
        int trailSize = -1;

        if (trailSizeExpr != null) {
            Value trailSizeValue = trailSizeExpr.evaluate(state);
            if (trailSizeValue.isInvalid())
                return invalidatePcAndReturnThis(state);

            trailSize = trailSizeValue.getInt(range);

            if (trailSize <= 0) {
                throw new AsmErrorException("Trail size must be positive.", range);
            }
        }

        int pos = state.segmentMgr.getMemoryPosition();
        if (pos < 0)
            return invalidatePcAndReturnThis(state);

        // Example: pos 4660 ($1234) with page 256 gives 4660 % 256 = 52, so advance 204 and land
        // on $1300. When pos is already aligned, the remainder is 0 and advance equals pageSize,
        // which is reset to 0 below.
        int advanceSize = pageSize - pos % pageSize;
        if (advanceSize == pageSize)
            advanceSize = 0;

        if (trailSize > 0) {
            // Both ends of the trail must lie in the same page. Example: pos 4336 ($10F0), page
            // 256, trail 16 gives 4336/256 = 16 and 4351/256 = 16, so it fits and no padding is
            // added. With trail 17, 4352/256 = 17, so the 16 bytes of padding stay.
            boolean fits = (pos / pageSize) == ((pos + trailSize - 1) / pageSize);
            if (fits)
                advanceSize = 0;
        }

        memEntry.fillEntry(new byte[advanceSize], range);
        state.segmentMgr.increaseMemoryPosition(advanceSize);

        // If evaluation hit errors or invalid side effects, the node stays in the tree so the next
        // pass evaluates it again.
        if (state.sideeffectMgr.getErrorOrInvalidSideEffectsDuringFunctionEvaluation())
            return this;

        return SideEffectOnlyOutput.create(state.sideeffectMgr.getFunctionSideOutput());
    }
}
