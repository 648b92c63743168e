package garnemex.parsing.mainparse.tailparsers;

import java.io.IOException;
import java.util.function.Function;

import garnemex.parsing.baselang.tokens.IToken;
import garnemex.parsing.baselang.tokens.TokenUtil;
import garnemex.parsing.baselang.tokenstreams.ITokenStream;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.asmnode.AsmNode;
import garnemex.state.EvaluationState;

/**
 * Parses a directive that takes no arguments, e.g. .importonce.
 */
public class NoArgBodyParser implements ITailParser<AsmNode> {
	private Function<SourceRange, AsmNode> nodeCreator;

	public NoArgBodyParser(Function<SourceRange, AsmNode> nodeCreator) {
		this.nodeCreator = nodeCreator;
	}

	@Override
	public AsmNode parse(IToken directiveToken, SourceRange sourceRange, ITokenStream tokenStream, EvaluationState evaluationState) throws IOException {
		// Anything left on the statement is reported, but the directive still takes effect.
		TokenUtil.addErrorOnExtraTokens(tokenStream.getUntilSemiOrNlSkipWs(), evaluationState);
		return nodeCreator.apply(sourceRange);
	}
}
