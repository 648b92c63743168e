/*
 * Handles a conditional import written as a condition followed by a quoted filename. It splits the
 * directive at the first string token and parses the tokens before it as the condition. It then
 * checks that nothing follows the filename. The file is imported only when the condition is true
 * and the preprocessor is not in a passive state.
 */
package garnemex.parsing.preprocessor.directives;

import java.io.IOException;

import garnemex.common.diagnostics.AsmError;
import garnemex.parsing.baselang.TokenType;
import garnemex.parsing.baselang.tokens.IToken;
import garnemex.parsing.baselang.tokenstreams.TokenStreamList;
import garnemex.parsing.preprocessor.PreProcessor;
import garnemex.parsing.preprocessor.PreprocessorParser;
import garnemex.state.EvaluationState;

public class PpdImportIf implements IPreProcessorDirective {

	
	private PreProcessor preprocessor;

	public PpdImportIf(PreProcessor preprocessor) {
		this.preprocessor = preprocessor;
	}

	@Override
	public void executeDirective(IToken directiveToken, TokenStreamList directive) throws IOException {
		EvaluationState state = preprocessor.getState();
		
		TokenStreamList conditionList = null;
		try {
			// The tokens before the first StringQuote form the condition; if splitting throws,
			// conditionList stays null.
			conditionList = directive.getUntilType(TokenType.StringQuote);
		} catch(Exception e) {
			// Do nothing
		}
		Boolean condition = PreprocessorParser.parse(conditionList, state);
		if(condition == null) return;
		
		// The token that ended the condition list is expected to be the filename string.
		IToken filenameToken = conditionList.getTerminatingToken();
		
		if(filenameToken.getType()!=TokenType.StringQuote) {
			state.diagnosticMgr.add(new AsmError("Filename string expected", directiveToken.getSourceRange()));
			return;
		}
		// After the filename the directive must be exhausted; any further token is reported.
		IToken endToken = directive.next();
		if(!endToken.isEos()) {
			state.diagnosticMgr.add(new AsmError("Invalid token", endToken.getSourceRange()));
			return;
		}
		// All syntax checks run before the passive-state and condition tests, so errors are
		// reported even when nothing is imported.
		if(state.preprocessorMgr.isInPassiveState()) return;
		if(!condition) return;
		
		String filename = filenameToken.getStringValue();
		preprocessor.importFile(filename, filenameToken.getSourceRange());
	}

	
}
