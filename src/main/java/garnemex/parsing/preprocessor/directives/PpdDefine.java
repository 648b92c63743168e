/*
 * Handles the define directive by adding one identifier to the preprocessor's defined symbols,
 * once it has checked the arguments and confirmed that the preprocessor is not in a passive state.
 */
package garnemex.parsing.preprocessor.directives;

import garnemex.common.diagnostics.AsmError;
import garnemex.parsing.baselang.TokenType;
import garnemex.parsing.baselang.tokens.IToken;
import garnemex.parsing.baselang.tokenstreams.TokenStreamList;
import garnemex.parsing.preprocessor.PreProcessor;
import garnemex.state.EvaluationState;

public class PpdDefine implements IPreProcessorDirective {

	
	private PreProcessor preprocessor;

	public PpdDefine(PreProcessor preprocessor) {
		this.preprocessor = preprocessor;
	}

	@Override
	public void executeDirective(IToken directiveToken, TokenStreamList directive) {
		EvaluationState state = preprocessor.getState();
		// The argument count is checked before the passive-state test, so a malformed define
		// inside a skipped block is still diagnosed.
		if(!PpdUtil.ensureNoOfArguments(directiveToken, 1, directive,state)) return;
		if(state.preprocessorMgr.isInPassiveState()) return;
		IToken nameToken = directive.get(0);
		if(nameToken.getType()!=TokenType.Id) {
			state.diagnosticMgr.add(new AsmError("symbolname must be an identifer", nameToken.getSourceRange()));
			return;
		}
		String name = (String)nameToken.getValue();
		// Only the identifier's name is recorded; the define takes no value.
		state.preprocessorMgr.getDefinedSymbols().add(name);
	}

	
}
