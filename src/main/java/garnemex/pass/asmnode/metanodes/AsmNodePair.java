package garnemex.pass.asmnode.metanodes;

import garnemex.pass.asmnode.AsmNode;
import garnemex.pass.asmnode.output.reciever.IOutputReciever;
import garnemex.state.EvaluationState;

/**
 * Two nodes where the source had one, for a directive that expands to two (a .segment with
 * arguments is a segment definition followed by the switch to it). Each stage runs the first, then
 * the second; the pair is finished when both are.
 */
public class AsmNodePair extends AsmNode {
	private AsmNode first;
	private AsmNode second;

	public AsmNodePair(AsmNode first, AsmNode second) {
		this.first = first;
		this.second = second;
	}

	@Override
	public AsmNode copy() {
		return new AsmNodePair(first.copy(), second.copy());
	}

	@Override
	public AsmNode executeMetaRegistrations(EvaluationState state) {
		first = first.executeMetaRegistrations(state);
		second = second.executeMetaRegistrations(state);
		return this;
	}

	@Override
	public AsmNode executePrepass(EvaluationState state) {
		first = first.executePrepass(state);
		second = second.executePrepass(state);
		return this;
	}

	@Override
	public AsmNode executePass(EvaluationState state) {
		first = first.executePass(state);
		second = second.executePass(state);
		return this;
	}

	@Override
	public boolean isFinished() {
		return first.isFinished() && second.isFinished();
	}

	@Override
	public void deliverOutput(IOutputReciever reciever) {
		first.deliverOutput(reciever);
		second.deliverOutput(reciever);
	}

	@Override
	public String toString() {
		return "AsmNodePair(" + first + ", " + second + ")";
	}
}
