package garnemex.pass.asmnode.directives;

import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.asmnode.AsmNode;
import garnemex.pass.asmnode.output.reciever.IOutputReciever;
import garnemex.state.EvaluationState;

/**
 * .zp { ... }: the labels declared in the body are zeropage labels, so instructions that refer to
 * them use zeropage addressing even before their addresses are known. The zeropage flag of the
 * state is set while the body runs (labels take it when they are registered) and restored
 * afterwards. Once a pass leaves the body finished, the body takes this node's place.
 */
public class ZpDirective extends Directive {
	private AsmNode body;

	public ZpDirective(AsmNode body, SourceRange range) {
		super(range);
		this.body = body;
	}

	@Override
	public AsmNode copy() {
		return new ZpDirective(body.copy(), range);
	}

	@Override
	public AsmNode executeMetaRegistrations(EvaluationState state) {
		boolean outerFlag = state.replaceZeropageFlag(true);
		body = body.executeMetaRegistrations(state);
		state.setZeropageFlag(outerFlag);
		return this;
	}

	@Override
	public AsmNode executePrepass(EvaluationState state) {
		boolean outerFlag = state.replaceZeropageFlag(true);
		body = body.executePrepass(state);
		state.setZeropageFlag(outerFlag);
		return this;
	}

	@Override
	public AsmNode executePass(EvaluationState state) {
		boolean outerFlag = state.replaceZeropageFlag(true);
		body = body.executePass(state);
		state.setZeropageFlag(outerFlag);
		return body.isFinished() ? body : this;
	}

	@Override
	public boolean isFinished() {
		return body.isFinished();
	}

	@Override
	public void deliverOutput(IOutputReciever reciever) {
		body.deliverOutput(reciever);
	}
}
