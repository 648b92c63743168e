package garnemex.parsing.mainparse.tailparsers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import garnemex.nonasm.util.functions.Func4;
import garnemex.parsing.baselang.TokenType;
import garnemex.parsing.baselang.tokens.IToken;
import garnemex.parsing.baselang.tokenstreams.ITokenStream;
import garnemex.parsing.mainparse.IDirectiveParser;
import garnemex.parsing.script.ExprParser;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.asmnode.AsmNode;
import garnemex.pass.expressions.expr.ExprNode;
import garnemex.state.EvaluationState;

/**
 * Parses a name, a parenthesised list of argument expressions and a body, e.g.
 * `.modify MyModifier($1000, 2) { ... }`. Unlike IdArgsBodyTailParser, whose parentheses declare
 * parameter names, these arguments are values handed to what the name refers to. A braced body
 * gives all its statements; otherwise the body is the one statement that follows.
 */
public class IdArgsexprsBodyTailParser<INNER_NODE> implements ITailParser<AsmNode> {
	private IDirectiveParser<INNER_NODE> bodyParser;
	private Func4<String, List<ExprNode>, List<INNER_NODE>, SourceRange, AsmNode> nodeCreator;

	public IdArgsexprsBodyTailParser(IDirectiveParser<INNER_NODE> bodyParser, Func4<String, List<ExprNode>, List<INNER_NODE>, SourceRange, AsmNode> nodeCreator) {
		this.bodyParser = bodyParser;
		this.nodeCreator = nodeCreator;
	}

	@Override
	public AsmNode parse(IToken directiveToken, SourceRange sourceRange, ITokenStream tokenStream, EvaluationState evaluationState) throws IOException {
		IToken idToken = tokenStream.expectTypeSkipWsAndNl(TokenType.Id, evaluationState);
		if (idToken == null)
			return null;

		IToken argsToken = tokenStream.expectTypeSkipWs(TokenType.ParanthesisRange, evaluationState);
		if (argsToken == null)
			return null;
		// Checked after the body, so errors in both are reported.
		List<ExprNode> args = ExprParser.parseOptExprList(argsToken.getChildStream(), evaluationState);

		tokenStream.skipWsAndNl();
		List<INNER_NODE> body;
		if (tokenStream.peek().getType() == TokenType.CurlyBracketRange) {
			body = bodyParser.parseAll(tokenStream.next().getChildStream(), evaluationState);
		} else {
			INNER_NODE bodyNode = bodyParser.parse(tokenStream, evaluationState);
			if (bodyNode == null)
				return null;
			body = new ArrayList<>();
			body.add(bodyNode);
		}

		if (args == null)
			return null;
		return nodeCreator.apply(idToken.getStringValue(), args, body, sourceRange);
	}
}
