package garnemex.parsing.mainparse.tailparsers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import garnemex.common.diagnostics.AsmError;
import garnemex.nonasm.util.functions.Func3;
import garnemex.parsing.baselang.TokenType;
import garnemex.parsing.baselang.tokens.IToken;
import garnemex.parsing.baselang.tokenstreams.ITokenStream;
import garnemex.parsing.mainparse.IDirectiveParser;
import garnemex.parsing.script.ExprParser;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.expressions.expr.ExprNode;
import garnemex.state.EvaluationState;

/**
 * Parses an expression in parentheses followed by a body, e.g. `.while (i<10) { ... }`. A braced
 * body gives all its statements; otherwise the body is the one statement that follows.
 */
public class ParanExprBodyTailParser<NODE> implements ITailParser<NODE> {
	private IDirectiveParser<NODE> bodyParser;
	private Func3<ExprNode, List<NODE>, SourceRange, NODE> nodeCreator;

	public ParanExprBodyTailParser(IDirectiveParser<NODE> bodyParser, Func3<ExprNode, List<NODE>, SourceRange, NODE> nodeCreator) {
		this.bodyParser = bodyParser;
		this.nodeCreator = nodeCreator;
	}

	@Override
	public NODE parse(IToken directiveToken, SourceRange sourceRange, ITokenStream tokenStream, EvaluationState evaluationState) throws IOException {
		IToken paranToken = tokenStream.expectTypeSkipWs(TokenType.ParanthesisRange, evaluationState);
		if (paranToken == null)
			return null;
		// Parsed before the body, but checked after it, so errors in both are reported.
		ExprNode expr = ExprParser.parse(paranToken.getChildStream(), evaluationState);

		tokenStream.skipWsAndNl();
		List<NODE> body;
		if (tokenStream.peek().getType() == TokenType.CurlyBracketRange) {
			body = bodyParser.parseAll(tokenStream.next().getChildStream(), evaluationState);
		} else {
			NODE bodyNode = bodyParser.parse(tokenStream, evaluationState);
			if (bodyNode == null) {
				evaluationState.diagnosticMgr.add(new AsmError("Directive missing body", sourceRange));
				return null;
			}
			body = new ArrayList<>();
			body.add(bodyNode);
		}

		if (expr == null)
			return null;
		return nodeCreator.apply(expr, body, sourceRange);
	}
}
