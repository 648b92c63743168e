/*
 * Reports an error at the next token of a stream unless that token marks the end of the stream.
 */
package garnemex.parsing.baselang.tokens;

import garnemex.common.diagnostics.AsmError;
import garnemex.parsing.baselang.tokenstreams.TokenStreamList;
import garnemex.state.EvaluationState;

public class TokenUtil {
	public static void addErrorOnExtraTokens(TokenStreamList tokenStream, EvaluationState state) {
		// Only this one token is checked, so a single error is reported however many extra tokens
		// follow.
		IToken extra = tokenStream.nextSkipWs();
		if(extra.isEos())
			return;
		state.diagnosticMgr.add(new AsmError("Invalid extra token", extra.getSourceRange()));
	}
}
