package garnemex.parsing.preprocessor.directives;

import garnemex.common.diagnostics.AsmError;
import garnemex.parsing.baselang.tokens.IToken;
import garnemex.parsing.baselang.tokenstreams.TokenStreamList;
import garnemex.state.EvaluationState;

public class PpdUtil {

	
	
	/**
	 * Diagnoses a directive whose argument count differs from noOfArgs, pointing at the first extra
	 * argument when there are too many. Example: noOfArgs 1 with 3 tokens points at token index 1.
	 */
	public static boolean ensureNoOfArguments(IToken directiveToken, int noOfArgs, TokenStreamList tokenStream, EvaluationState state) {
		if (tokenStream.size() < noOfArgs) {
			state.diagnosticMgr.add(new AsmError("Too few arguments. This directive takes " + noOfArgs + " argument.", directiveToken.getSourceRange()));
			return false;
		}
		if (tokenStream.size() > noOfArgs) {
			state.diagnosticMgr.add(new AsmError("Invalid argument. " + directiveToken.getValue().toString() + " takes " + noOfArgs + " argument.", tokenStream.get(noOfArgs).getSourceRange()));
			return false;
		}
		return true;
	}

	
	
}
