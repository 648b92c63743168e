/*
 * Handles import by checking for a single quoted-string argument. When the preprocessor is not in
 * a passive state, it passes the filename and its source range to the preprocessor's importFile.
 */
package garnemex.parsing.preprocessor.directives;

import java.io.IOException;

import garnemex.common.diagnostics.AsmError;
import garnemex.parsing.baselang.TokenType;
import garnemex.parsing.baselang.tokens.IToken;
import garnemex.parsing.baselang.tokenstreams.TokenStreamList;
import garnemex.parsing.preprocessor.PreProcessor;
import garnemex.state.EvaluationState;

public class PpdImport implements IPreProcessorDirective {

	private PreProcessor preprocessor;

	public PpdImport(PreProcessor preprocessor) {
		this.preprocessor = preprocessor;
	}

	@Override
	public void executeDirective(IToken directiveToken, TokenStreamList directive) throws IOException {
		EvaluationState state = preprocessor.getState();
		if(!PpdUtil.ensureNoOfArguments(directiveToken, 1, directive,state)) return;
		IToken filenameToken = directive.get(0);
		// The type check runs before the passive-state test, so a malformed import is diagnosed
		// even inside a skipped block.
		if(filenameToken.getType()!=TokenType.StringQuote) {
			state.diagnosticMgr.add(new AsmError("Filename string expected", filenameToken.getSourceRange()));
			return;
		}
		if(state.preprocessorMgr.isInPassiveState()) return;
		String filename = filenameToken.getStringValue();
		preprocessor.importFile(filename, filenameToken.getSourceRange());
	}

	
}
