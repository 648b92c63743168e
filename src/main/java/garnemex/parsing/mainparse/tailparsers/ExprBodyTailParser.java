/*
 * Splits the statement into expression tokens and a braced body. The expression is parsed first.
 * Only if that succeeds is the brace required and its inner tokens handed to the body parser,
 * whose list of nodes goes with the expression to the creator. A failed expression returns before
 * the body is read, so errors inside the body are not reported then.
 */
package garnemex.parsing.mainparse.tailparsers;

import java.io.IOException;
import java.util.List;

import garnemex.nonasm.util.functions.Func3;
import garnemex.parsing.baselang.TokenType;
import garnemex.parsing.baselang.tokens.IToken;
import garnemex.parsing.baselang.tokenstreams.ITokenStream;
import garnemex.parsing.baselang.tokenstreams.TokenStreamList;
import garnemex.parsing.mainparse.IDirectiveParser;
import garnemex.parsing.script.ExprParser;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.expressions.expr.ExprNode;
import garnemex.state.EvaluationState;

/**
 * Parses an expression followed by a braced body, e.g. `.pseudopc $1000 { ... }`. The expression
 * ends at the brace; the brace may also start on the next line.
 */
public class ExprBodyTailParser<NODE> implements ITailParser<NODE> {
	private IDirectiveParser<NODE> bodyParser;
	private Func3<ExprNode, List<NODE>, SourceRange, NODE> nodeCreator;

	public ExprBodyTailParser(IDirectiveParser<NODE> bodyParser, Func3<ExprNode, List<NODE>, SourceRange, NODE> nodeCreator) {
		this.bodyParser = bodyParser;
		this.nodeCreator = nodeCreator;
	}

	@Override
	public NODE parse(IToken directiveToken, SourceRange sourceRange, ITokenStream tokenStream, EvaluationState evaluationState) throws IOException {
		// Stopping at a brace as well as at ';' or a newline leaves the brace token in the stream
		// for the check below.
		TokenStreamList exprTokens = tokenStream.getUntilSemiNlOrCurlySkipWs();
		ExprNode expr = ExprParser.parse(exprTokens, evaluationState);
		if (expr == null)
			return null;

		IToken bodyToken = tokenStream.expectTypeSkipWsAndNl(TokenType.CurlyBracketRange, evaluationState);
		if (bodyToken == null)
			return null;
		List<NODE> body = bodyParser.parseAll(bodyToken.getChildStream(), evaluationState);
		return nodeCreator.apply(expr, body, sourceRange);
	}
}
