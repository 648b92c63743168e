package garnemex.parsing.preprocessor.directives;

import garnemex.common.diagnostics.AsmError;
import garnemex.parsing.baselang.tokens.IToken;
import garnemex.parsing.baselang.tokenstreams.TokenStreamList;
import garnemex.state.EvaluationState;

public class PpdUtil {

	
	
	/**
	 * Diagnoses a directive whose argument count differs from nToArgs, pointing at the first extra
	 * argument when there are too many. Example: nToArgs 1 with 3 tokens points at token index 1.
	 */
	public static boolean ensureNoOfArguments(IToken directiveToken, int nToArgs, TokenStreamList tokenStream, EvaluationState state) {
		if (tokenStream.size() < nToArgs) {
			state.diagnosticMgr.add(new AsmError("Too few arguments. This directive takes " + nToArgs + " argument.", directiveToken.getSourceRange()));
			return false;
		}
		if (tokenStream.size() > nToArgs) {
			state.diagnosticMgr.add(new AsmError("Invalid argument. " + directiveToken.getValue().toString() + " takes " + nToArgs + " argument.", tokenStream.get(nToArgs).getSourceRange()));
			return false;
		}
		return true;
	}

	
	
}
