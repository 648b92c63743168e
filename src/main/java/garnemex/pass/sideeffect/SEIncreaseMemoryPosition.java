package garnemex.pass.sideeffect;

import garnemex.pass.sideeffect.SideeffectManager.ISideEffect;
import garnemex.state.EvaluationState;

/**
 * Moves the memory position forward by the bytes a finished node took.
 */
public class SEIncreaseMemoryPosition implements ISideEffect {
	private int length;

	public SEIncreaseMemoryPosition(int length) {
		this.length = length;
	}

	@Override
	public void execute(EvaluationState state) {
		state.segmentMgr.increaseMemoryPositionWithoutSideEffect(length);
	}
}
