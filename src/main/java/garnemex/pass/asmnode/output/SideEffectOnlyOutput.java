package garnemex.pass.asmnode.output;

import java.util.List;

import garnemex.pass.asmnode.AsmNode;
import garnemex.pass.asmnode.output.reciever.IOutputReciever;
import garnemex.pass.sideeffect.SideeffectManager.ISideEffect;
import garnemex.state.EvaluationState;

/**
 * What a node becomes when it is done: the side effects it had. Each later pass replays them (the
 * memory position it moved, the symbols it set, ...), so the nodes after it see the same state.
 */
public class SideEffectOnlyOutput extends AsmNode {
	private List<ISideEffect> sideEffects;

	public SideEffectOnlyOutput(List<ISideEffect> sideEffects) {
		this.sideEffects = sideEffects;
	}

	/**
	 * Without side effects there is nothing to replay, so the shared empty output is used.
	 */
	public static AsmNode create(List<ISideEffect> sideEffects) {
		if (sideEffects.isEmpty())
			return EmptyOutput.instance;
		return new SideEffectOnlyOutput(sideEffects);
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
		for (ISideEffect sideEffect : sideEffects)
			sideEffect.execute(state);
		return this;
	}

	@Override
	public boolean isFinished() {
		return true;
	}

	@Override
	public void deliverOutput(IOutputReciever reciever) {
		for (ISideEffect sideEffect : sideEffects)
			sideEffect.deliverOutput(reciever);
	}

	@Override
	public String toString() {
		return "SideEffectOnlyOutput";
	}
}
