package garnemex.pass.asmnode.output;

import garnemex.pass.asmnode.AsmNode;
import garnemex.state.EvaluationState;

/**
 * What a node becomes when it is done and leaves nothing to replay or hand out.
 */
public class EmptyOutput extends AsmNode {
	public static final EmptyOutput instance = new EmptyOutput();

	private EmptyOutput() {
	}

	@Override
	public AsmNode copy() {
		return this;
	}

	@Override
	public AsmNode executeMetaRegistrations(EvaluationState state) {
		return this;
	}

	@Override
	public AsmNode executePrepass(EvaluationState state) {
		return this;
	}

	@Override
	public AsmNode executePass(EvaluationState state) {
		return this;
	}

	@Override
	public boolean isFinished() {
		return true;
	}

	@Override
	public String toString() {
		return "EmptyOutput";
	}
}
