package garnemex.pass.asmnode.directives;

import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.asmnode.AsmNode;
import garnemex.state.EvaluationState;

/**
 * A directive that works on the memory position, and so must give it up when it can't tell how
 * far it moves it.
 */
public abstract class AsmDirective extends Directive {

	public AsmDirective(SourceRange range) {
		super(range);
	}

	/**
	 * The memory position after this node is unknown for this pass; the node stays for the next.
	 */
	protected AsmNode invalidatePcAndReturnThis(EvaluationState state) {
		state.segmentMgr.invalidateMemoryPosition();
		return this;
	}
}
