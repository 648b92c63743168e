/*
 * Handles #undef by taking one identifier from the directive line and removing it from the shared
 * set of defined symbols. Later #if, #elif and #importif conditions then see that symbol as
 * undefined. A non-identifier argument reports an error and leaves the set unchanged.
 */
package garnemex.parsing.preprocessor.directives;

import garnemex.common.diagnostics.AsmError;
import garnemex.parsing.baselang.TokenType;
import garnemex.parsing.baselang.tokens.IToken;
import garnemex.parsing.baselang.tokenstreams.TokenStreamList;
import garnemex.parsing.preprocessor.PreProcessor;
import garnemex.state.EvaluationState;

public class PpdUndef implements IPreProcessorDirective {

	
	private PreProcessor preprocessor;

	public PpdUndef(PreProcessor preprocessor) {
		this.preprocessor = preprocessor;
	}

	@Override
	public void executeDirective(IToken directiveToken, TokenStreamList directive) {
		EvaluationState state = preprocessor.getState();
		// As with #define, the argument is checked before the passive-state test.
		if(!PpdUtil.ensureNoOfArguments(directiveToken, 1, directive,state)) return;
		// Inside a branch that is not taken, the set is not touched.
		if(state.preprocessorMgr.isInPassiveState()) return;
		// Index 0 exists because the check above required exactly one argument.
		IToken nameToken = directive.get(0);
		if(nameToken.getType()!=TokenType.Id) {
			state.diagnosticMgr.add(new AsmError("symbolname must be an identifer", nameToken.getSourceRange()));
			return;
		}
		// Undefining a symbol that is not defined does nothing.
		state.preprocessorMgr.getDefinedSymbols().remove(nameToken.getStringValue());
	}

	
}
