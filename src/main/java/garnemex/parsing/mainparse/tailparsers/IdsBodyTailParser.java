package garnemex.parsing.mainparse.tailparsers;

import java.io.IOException;
import java.util.List;

import garnemex.nonasm.util.functions.Func3;
import garnemex.parsing.baselang.TokenType;
import garnemex.parsing.baselang.tokens.IToken;
import garnemex.parsing.baselang.tokenstreams.ITokenStream;
import garnemex.parsing.mainparse.IDirectiveParser;
import garnemex.parsing.script.ExprParser;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.parsing.sourcelocation.misc.StringRangeList;
import garnemex.pass.asmnode.AsmNode;
import garnemex.state.EvaluationState;

/**
 * Parses a comma-separated list of identifiers followed by a braced body, e.g.
 * `.define width, height { ... }`. The body is parsed with the given parser, which may be of another
 * node kind than the directive (the function body parser for .define).
 */
public class IdsBodyTailParser<INNER_NODE> implements ITailParser<AsmNode> {
	private IDirectiveParser<INNER_NODE> bodyParser;
	private Func3<List<String>, List<INNER_NODE>, SourceRange, AsmNode> nodeCreator;

	public IdsBodyTailParser(IDirectiveParser<INNER_NODE> bodyParser, Func3<List<String>, List<INNER_NODE>, SourceRange, AsmNode> nodeCreator) {
		this.bodyParser = bodyParser;
		this.nodeCreator = nodeCreator;
	}

	@Override
	public AsmNode parse(IToken directiveToken, SourceRange sourceRange, ITokenStream tokenStream, EvaluationState evaluationState) throws IOException {
		// The id list ends at the brace, which may also start on the next line.
		StringRangeList ids = ExprParser.parseOptIdList(tokenStream.getUntilSemiNlOrCurlySkipWs(), evaluationState);

		IToken bodyToken = tokenStream.expectTypeSkipWsAndNl(TokenType.CurlyBracketRange, evaluationState);
		if (bodyToken == null)
			return null;
		List<INNER_NODE> body = bodyParser.parseAll(bodyToken.getChildStream(), evaluationState);

		// Checked after the body, so errors in both are reported.
		if (ids == null)
			return null;
		return nodeCreator.apply(ids.getStringList(), body, sourceRange);
	}
}
