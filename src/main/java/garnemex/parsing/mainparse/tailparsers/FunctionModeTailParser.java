package garnemex.parsing.mainparse.tailparsers;

import java.io.IOException;

import garnemex.parsing.baselang.tokens.IToken;
import garnemex.parsing.baselang.tokenstreams.ITokenStream;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.asmnode.AsmNode;
import garnemex.state.EvaluationState;

/**
 * Runs another tail parser in function mode (.define, .function): while their bodies are parsed,
 * the script parser declares variables and constants as function-local ones. The mode before is
 * restored afterwards, also when the body fails.
 */
public class FunctionModeTailParser implements ITailParser<AsmNode> {
	private ITailParser<AsmNode> tailParser;

	public FunctionModeTailParser(ITailParser<AsmNode> tailParser) {
		this.tailParser = tailParser;
	}

	@Override
	public AsmNode parse(IToken directiveToken, SourceRange sourceRange, ITokenStream tokenStream, EvaluationState evaluationState) throws IOException {
		boolean oldFunctionMode = evaluationState.preprocessorMgr.getFunctionMode();
		evaluationState.preprocessorMgr.setFunctionMode(true);
		try {
			return tailParser.parse(directiveToken, sourceRange, tokenStream, evaluationState);
		} finally {
			evaluationState.preprocessorMgr.setFunctionMode(oldFunctionMode);
		}
	}
}
