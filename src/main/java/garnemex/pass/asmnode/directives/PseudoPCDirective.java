package garnemex.pass.asmnode.directives;

import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.asmnode.AsmNode;
import garnemex.pass.asmnode.output.reciever.IOutputReciever;
import garnemex.pass.expressions.expr.ExprNode;
import garnemex.pass.values.Value;
import garnemex.state.EvaluationState;

/**
 * .pseudopc address { ... }: the body's bytes go where the memory position is, but its labels and
 * memory position references count from the given address, as for code that is copied there
 * before it runs. The body runs in every pass, also while the address is unknown (its labels are
 * then unknown too), so its nodes reserve their memory in the first pass. Once the address is
 * known and the body is finished, the body takes this node's place; replaying its side effects
 * moves the real memory position the same way outside pseudo pc mode.
 */
public class PseudoPCDirective extends AsmDirective {
	private ExprNode pcExpr;
	private AsmNode body;

	public PseudoPCDirective(ExprNode pcExpr, AsmNode body, SourceRange range) {
		super(range);
		this.pcExpr = pcExpr;
		this.body = body;
	}

	@Override
	public AsmNode copy() {
		return new PseudoPCDirective(pcExpr, body.copy(), range);
	}

	@Override
	public AsmNode executeMetaRegistrations(EvaluationState state) {
		body = body.executeMetaRegistrations(state);
		return this;
	}

	@Override
	public AsmNode executePrepass(EvaluationState state) {
		pcExpr.executePrepass(state);
		body = body.executePrepass(state);
		return this;
	}

	@Override
	public AsmNode executePass(EvaluationState state) {
		state.sideeffectMgr.clearFunctionSideOutput();
		Value pcValue = pcExpr.evaluate(state);
		boolean pcKnown = !pcValue.isInvalid() && !state.sideeffectMgr.getErrorOrInvalidSideEffectsDuringFunctionEvaluation();
		// -1 is the unknown position: the pseudo position then stays unknown inside the body.
		int pseudoPc = pcKnown ? pcValue.getInt(range) : -1;

		state.segmentMgr.enterPseudoPcMode(pseudoPc, range);
		body = body.executePass(state);
		state.segmentMgr.exitPseudoPcMode();

		if (pcKnown && body.isFinished())
			return body;
		return this;
	}

	@Override
	public void deliverOutput(IOutputReciever reciever) {
		body.deliverOutput(reciever);
	}
}
