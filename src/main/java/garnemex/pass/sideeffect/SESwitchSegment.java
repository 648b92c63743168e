/*
 * Replays a recorded segment switch in a later pass by handing the kept segment to the segment
 * manager's switch that skips side effects.
 */
package garnemex.pass.sideeffect;

import garnemex.pass.sideeffect.SideeffectManager.ISideEffect;
import garnemex.state.EvaluationState;
import garnemex.state.segments.Segment;

/**
 * Switches to the segment a finished node switched to.
 */
public class SESwitchSegment implements ISideEffect {
	private Segment segment;

	public SESwitchSegment(Segment segment) {
		this.segment = segment;
	}

	@Override
	public void execute(EvaluationState state) {
		state.segmentMgr.switchToSegmentWithoutSideEffect(segment);
	}
}
