package garnemex.pass.sideeffect;

import garnemex.pass.sideeffect.SideeffectManager.ISideEffect;
import garnemex.state.EvaluationState;

/**
 * A .printnow message: it is printed again in every pass that replays it.
 */
public class SEPrintNow implements ISideEffect {
	private String msg;

	public SEPrintNow(String msg) {
		this.msg = msg;
	}

	@Override
	public void execute(EvaluationState state) {
		state.log.println(msg);
	}
}
