/*
 * Handles a cpu directive by reading the statement's first token as an identifier and switching
 * the main parser to that cpu. No node is ever produced: null is returned after both success and
 * failure, with an error added when the name is rejected.
 */
package garnemex.parsing.mainparse.tailparsers;

import java.io.IOException;

import garnemex.common.diagnostics.AsmError;
import garnemex.parsing.baselang.tokens.IToken;
import garnemex.parsing.baselang.tokenstreams.ITokenStream;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.asmnode.AsmNode;
import garnemex.state.EvaluationState;

public class CpuTailParser implements ITailParser<AsmNode> {
	@Override
	public AsmNode parse(IToken directiveToken, SourceRange sourceRange, ITokenStream tokenStream, EvaluationState evaluationState ) throws IOException {
		// Only the first token is used; anything after it in the statement is not inspected.
		var cpuName = tokenStream.getUntilSemiOrNlSkipWs().next();
		if (!cpuName.expectId(evaluationState))
			return null;
		boolean success = evaluationState.mainParser.setCpu(cpuName.getStringValue());
		if (!success) {
			var error = new AsmError("Invalid cpu name.", cpuName.getSourceRange());
			evaluationState.diagnosticMgr.add(error);
			return null;
		}
		return null;
	}

}
