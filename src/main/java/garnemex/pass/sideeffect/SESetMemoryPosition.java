package garnemex.pass.sideeffect;

import garnemex.pass.sideeffect.SideeffectManager.ISideEffect;
import garnemex.state.EvaluationState;

/**
 * Sets the memory position as a finished node did.
 */
public class SESetMemoryPosition implements ISideEffect {
	private int position;

	public SESetMemoryPosition(int position) {
		this.position = position;
	}

	@Override
	public void execute(EvaluationState state) {
		state.segmentMgr.setMemoryPositionWithoutSideEffect(position);
	}
}
