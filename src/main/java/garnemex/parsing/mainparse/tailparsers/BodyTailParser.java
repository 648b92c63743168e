/*
 * Reads the body as one CurlyBracketRange token and hands that token's child stream to the given
 * body parser. The creator callback then wraps the resulting node list with the directive's range.
 */
package garnemex.parsing.mainparse.tailparsers;

import java.io.IOException;
import java.util.List;

import garnemex.nonasm.util.functions.Func2;
import garnemex.parsing.baselang.TokenType;
import garnemex.parsing.baselang.tokens.IToken;
import garnemex.parsing.baselang.tokenstreams.ITokenStream;
import garnemex.parsing.mainparse.IDirectiveParser;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.state.EvaluationState;

/**
 * Parses a directive made of its name and a braced body, e.g. `.zp { ... }`. The brace may start
 * on a later line.
 */
public class BodyTailParser<NODE> implements ITailParser<NODE> {
	private IDirectiveParser<NODE> bodyParser;
	private Func2<List<NODE>, SourceRange, NODE> nodeCreator;

	public BodyTailParser(IDirectiveParser<NODE> bodyParser, Func2<List<NODE>, SourceRange, NODE> nodeCreator) {
		this.bodyParser = bodyParser;
		this.nodeCreator = nodeCreator;
	}

	@Override
	public NODE parse(IToken directiveToken, SourceRange sourceRange, ITokenStream tokenStream, EvaluationState evaluationState) throws IOException {
		// Skipping line ends as well as spaces lets the brace sit on a later line; a null here
		// means no curly range followed, so no node is built.
		IToken bodyToken = tokenStream.expectTypeSkipWsAndNl(TokenType.CurlyBracketRange, evaluationState);
		if (bodyToken == null)
			return null;
		// The body parser's nodes are passed on as they are, so whether the body gets its own
		// scope depends on which parser was injected.
		List<NODE> body = bodyParser.parseAll(bodyToken.getChildStream(), evaluationState);
		return nodeCreator.apply(body, sourceRange);
	}
}
