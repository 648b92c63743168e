package garnemex.pass.sideeffect;

import java.util.ArrayList;
import java.util.List;

import garnemex.pass.asmnode.output.reciever.IOutputReciever;
import garnemex.state.EvaluationState;

/**
 * Collects what the evaluation of one node does beyond its value: its side effects, which later
 * passes replay once the node is done, its text output, and whether something during it was in
 * error or invalid, in which case the node must be evaluated again in the next pass.
 */
public class SideeffectManager {

	/**
	 * One recorded effect. execute replays it in a later pass without recording it again.
	 */
	public interface ISideEffect {
		public void execute(EvaluationState state);

		public default void deliverOutput(IOutputReciever reciever) {
		}
	}

	private List<ISideEffect> functionSideOutput = new ArrayList<>();
	private boolean errorDuringFunctionEvaluation = false;
	private boolean invalidSideEffectsDuringFunctionEvaluation = false;

	/**
	 * Starts a new collection; the list handed out before stays with whoever took it.
	 */
	public void clearFunctionSideOutput() {
		functionSideOutput = new ArrayList<>();
		errorDuringFunctionEvaluation = false;
		invalidSideEffectsDuringFunctionEvaluation = false;
	}

	public List<ISideEffect> getFunctionSideOutput() {
		return functionSideOutput;
	}

	public void addSideEffect(ISideEffect sideEffect) {
		functionSideOutput.add(sideEffect);
	}

	/**
	 * Text that is handed out after the passes; replaying it does nothing.
	 */
	public void addTextOutput(String text) {
		functionSideOutput.add(new ISideEffect() {
			@Override
			public void execute(EvaluationState state) {
			}

			@Override
			public void deliverOutput(IOutputReciever reciever) {
				reciever.addTextOutput(text);
			}
		});
	}

	public boolean getErrorDuringFunctionEvaluation() {
		return errorDuringFunctionEvaluation;
	}

	public void setErrorDuringFunctionEvaluation(boolean value) {
		errorDuringFunctionEvaluation = value;
	}

	public void setInvalidSideEffectsDuringFunctionEvaluation() {
		invalidSideEffectsDuringFunctionEvaluation = true;
	}

	public boolean getErrorOrInvalidSideEffectsDuringFunctionEvaluation() {
		return errorDuringFunctionEvaluation || invalidSideEffectsDuringFunctionEvaluation;
	}
}
