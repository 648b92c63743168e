/*
 * Handles else by popping the innermost conditional state and pushing the matching else state. The
 * else branch is taken exactly when no earlier branch was taken. An unevaluated chain stays
 * unevaluated.
 */
package garnemex.parsing.preprocessor.directives;

import garnemex.common.diagnostics.AsmError;
import garnemex.parsing.baselang.tokens.IToken;
import garnemex.parsing.baselang.tokenstreams.TokenStreamList;
import garnemex.parsing.preprocessor.IfState;
import garnemex.parsing.preprocessor.PreProcessor;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.state.EvaluationState;

public class PpdElse implements IPreProcessorDirective {

	
	private PreProcessor preprocessor;

	public PpdElse(PreProcessor preprocessor) {
		this.preprocessor = preprocessor;
	}

	@Override
	public void executeDirective(IToken directiveToken, TokenStreamList directive) {
		EvaluationState state = preprocessor.getState();
		if(!PpdUtil.ensureNoOfArguments(directiveToken, 0, directive,state)) return;
		SourceRange directiveRange = directiveToken.getSourceRange();
		IfState pState = state.preprocessorMgr.popState(directiveRange);
		if(pState == null) {
			state.diagnosticMgr.add(new AsmError("Else without if", directiveRange));
			return;
		}
		// ifTaken becomes elseNotTaken; ifNotTaken becomes elseTaken; unevaluatedIf becomes
		// unevaluatedElse.
		if(pState == IfState.ifTaken) {
			pState = IfState.elseNotTaken;
		} else if(pState == IfState.ifNotTaken) {
			pState = IfState.elseTaken;
		} else if(pState == IfState.unevaluatedIf) {
			pState = IfState.unevaluatedElse;
		} else {
			state.diagnosticMgr.add(new AsmError("Else without if", directiveToken.getSourceRange()));
			return;
		}
		state.preprocessorMgr.pushState(pState, directiveToken.getSourceRange());
	}

	
}
