package garnemex.parsing.preprocessor.directives;

import garnemex.parsing.baselang.tokens.IToken;
import garnemex.parsing.baselang.tokenstreams.TokenStreamList;
import garnemex.parsing.preprocessor.IfState;
import garnemex.parsing.preprocessor.PreProcessor;
import garnemex.parsing.preprocessor.PreprocessorParser;
import garnemex.state.EvaluationState;

public class PpdIf implements IPreProcessorDirective {

	
	private PreProcessor preprocessor;

	public PpdIf(PreProcessor preprocessor) {
		this.preprocessor = preprocessor;
	}

	@Override
	public void executeDirective(IToken directiveToken, TokenStreamList directive) {
		EvaluationState state = preprocessor.getState();
		// The condition is checked even inside skipped text, so its errors are reported there too.
		Boolean condition = PreprocessorParser.parse(directive, state);
		// A state is pushed in every case, so the matching #elif, #else and #endif find their if.
		// A bad condition takes no branch: its error is already reported.
		IfState pState;
		if(state.preprocessorMgr.isInPassiveState() || condition == null) {
			pState = IfState.unevaluatedIf;
		} else if(condition) {
			pState = IfState.ifTaken;
		} else {
			pState = IfState.ifNotTaken;
		}
		state.preprocessorMgr.pushState(pState, directiveToken.getSourceRange());
	}

	
}
