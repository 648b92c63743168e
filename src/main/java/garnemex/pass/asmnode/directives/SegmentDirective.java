/*
 * Switches output to a segment defined elsewhere. The prepass resolves the segment by path. Each
 * pass requires the segment to be initialized, switches the segment manager to it and, when a
 * memory block name is given, starts a soft memory block under that name. The node is then
 * replaced by the collected side output.
 */
package garnemex.pass.asmnode.directives;

import garnemex.common.exceptions.AsmErrorException;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.asmnode.AsmNode;
import garnemex.pass.asmnode.output.SideEffectOnlyOutput;
import garnemex.pass.expressions.expr.ExprNode;
import garnemex.pass.values.Value;
import garnemex.state.EvaluationState;
import garnemex.state.namespace.NamespacePath;
import garnemex.state.segments.Segment;

public class SegmentDirective extends AsmDirective {
	private NamespacePath nspath;
	/**
	 * Optional; null means no memory block is started.
	 */
	private ExprNode memBlockNameExpr = null;
	
	private Segment segment;
	
	public SegmentDirective(NamespacePath nspath, ExprNode memBlockNameExpr, SourceRange range) {
		this(nspath, memBlockNameExpr, range, null);
	}
	private SegmentDirective(NamespacePath nspath, ExprNode memBlockNameExpr, SourceRange range, Segment segment) {
		super(range);
		this.nspath = nspath;
		this.memBlockNameExpr = memBlockNameExpr;
		this.segment = segment;
	}

	@Override public AsmNode copy() {
		return new SegmentDirective(nspath, memBlockNameExpr, range, segment);
	}

	@Override public AsmNode executeMetaRegistrations(EvaluationState state) {
		return this;
	}

	@Override public AsmNode executePrepass(EvaluationState state) {
		if (memBlockNameExpr != null)
			memBlockNameExpr.executePrepass(state);
		// Resolved once here; copies made afterwards carry this segment along through the private
		// constructor.
		segment = state.segmentMgr.resolveSegment(nspath, state);
		return this;
	}

	@Override public AsmNode executePass(EvaluationState state) {
		
		// The defining directive's first pass has to run before this one in the same pass;
		// otherwise this is a hard error.
		if(!segment.isInitialized)
			throw new AsmErrorException("Segment not initialized. Make sure the definition is executed before using the segment.", range);
		
		state.sideeffectMgr.clearFunctionSideOutput();

		String memBlockName = null;
		if (memBlockNameExpr != null) {
			Value memBlockNameVal = memBlockNameExpr.evaluate(state);
			// The name has to be valid immediately; an invalid value is an error, not a retry in a
			// later pass.
			if(memBlockNameVal.isInvalid())
				throw new AsmErrorException("Memblock name parameter must be valid in first pass", range);
			memBlockName = memBlockNameVal.getString(range);
		}
		
		state.segmentMgr.switchToSegment(segment);
		
		// Started after the switch, so it begins while the new segment is current.
		if (memBlockName != null) 
			state.segmentMgr.startSoftMemoryBlock(memBlockName, range);
		
		return new SideEffectOnlyOutput(state.sideeffectMgr.getFunctionSideOutput());
	}
	
	
}
