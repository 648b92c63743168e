/*
 * Handles endif by checking that it has no arguments and then popping the innermost conditional
 * state. It reports an error if no block is open.
 */
package garnemex.parsing.preprocessor.directives;

import garnemex.common.diagnostics.AsmError;
import garnemex.parsing.baselang.tokens.IToken;
import garnemex.parsing.baselang.tokenstreams.TokenStreamList;
import garnemex.parsing.preprocessor.IfState;
import garnemex.parsing.preprocessor.PreProcessor;
import garnemex.state.EvaluationState;

public class PpdEndif implements IPreProcessorDirective {

	
	private PreProcessor preprocessor;

	public PpdEndif(PreProcessor preprocessor) {
		this.preprocessor = preprocessor;
	}

	@Override
	public void executeDirective(IToken directiveToken, TokenStreamList directive) {
		EvaluationState state = preprocessor.getState();
		if(!PpdUtil.ensureNoOfArguments(directiveToken, 0, directive,state)) return;
		// The pop alone closes the block; the popped state is discarded.
		IfState pState = state.preprocessorMgr.popState(directiveToken.getSourceRange()); 
		if(pState == null) {
			state.diagnosticMgr.add(new AsmError("Endif without if to end", directiveToken.getSourceRange()));
			return;
		}
	}

	
}
