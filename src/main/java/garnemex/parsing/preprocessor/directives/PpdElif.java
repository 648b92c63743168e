/*
 * Handles elif by replacing the innermost conditional state on the preprocessor manager's stack.
 * It parses its condition first, then pops the current state and pushes a new one chosen from the
 * old state and the condition. A failed parse leaves the stack untouched.
 */
package garnemex.parsing.preprocessor.directives;

import garnemex.common.diagnostics.AsmError;
import garnemex.parsing.baselang.tokens.IToken;
import garnemex.parsing.baselang.tokenstreams.TokenStreamList;
import garnemex.parsing.preprocessor.IfState;
import garnemex.parsing.preprocessor.PreProcessor;
import garnemex.parsing.preprocessor.PreprocessorParser;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.state.EvaluationState;

public class PpdElif implements IPreProcessorDirective {

	
	private PreProcessor preprocessor;

	public PpdElif(PreProcessor preprocessor) {
		this.preprocessor = preprocessor;
	}

	@Override
	public void executeDirective(IToken directiveToken, TokenStreamList directive) {
		EvaluationState state = preprocessor.getState();
		Boolean condition = PreprocessorParser.parse(directive, state);
		// A null result means the condition could not be parsed, so the function returns before
		// anything is popped.
		if(condition == null) return;
		SourceRange directiveRange = directiveToken.getSourceRange();
		IfState pState = state.preprocessorMgr.popState(directiveRange);
		if(pState == null) {
			state.diagnosticMgr.add(new AsmError("Elif without if", directiveRange));
			return;
		}
		// An earlier branch was already taken, so this and any later branch are skipped whatever
		// the condition says.
		if(pState == IfState.ifTaken) {
			pState = IfState.unevaluatedIf;
		} else if(pState == IfState.ifNotTaken) {
			// Only a chain with no branch taken so far can become taken here; a true condition
			// moves ifNotTaken to ifTaken.
			if(condition) pState = IfState.ifTaken;
			else pState = IfState.ifNotTaken;
		} else if(pState == IfState.unevaluatedIf) {
			pState = IfState.unevaluatedIf;
		} else {
			// Any other state means an else has already been seen; the popped state is not pushed
			// back.
			state.diagnosticMgr.add(new AsmError("Elif without if", directiveRange));
			return;
		}
		state.preprocessorMgr.pushState(pState, directiveRange);
	}

	
}
