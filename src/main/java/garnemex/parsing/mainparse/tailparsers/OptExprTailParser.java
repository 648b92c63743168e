/*
 * Reads the statement up to ';' or a newline and parses it as an expression only when it holds
 * tokens. Unlike ExprTailParser, an empty statement is therefore not an error here.
 */
package garnemex.parsing.mainparse.tailparsers;

import java.io.IOException;

import garnemex.nonasm.util.functions.Func2;
import garnemex.parsing.baselang.tokens.IToken;
import garnemex.parsing.baselang.tokenstreams.ITokenStream;
import garnemex.parsing.baselang.tokenstreams.TokenStreamList;
import garnemex.parsing.script.ExprParser;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.expressions.expr.ExprNode;
import garnemex.state.EvaluationState;

/**
 * Parses a directive with an optional expression; the creator gets null when the statement ends
 * right after the name.
 */
public class OptExprTailParser<NODE> implements ITailParser<NODE> {
	private Func2<ExprNode, SourceRange, NODE> nodeCreator;

	public OptExprTailParser(Func2<ExprNode, SourceRange, NODE> nodeCreator) {
		this.nodeCreator = nodeCreator;
	}

	@Override
	public NODE parse(IToken directiveToken, SourceRange sourceRange, ITokenStream tokenStream, EvaluationState evaluationState) throws IOException {
		TokenStreamList tokens = tokenStream.getUntilSemiOrNlSkipWs();
		ExprNode expr = null;
		// For `.name` alone the token list is empty and expr stays null. For `.name 5` the
		// expression is parsed, and a failure ends with null rather than with a node holding null.
		if (tokens.size() > 0) {
			expr = ExprParser.parse(tokens, evaluationState);
			if (expr == null)
				return null;
		}
		return nodeCreator.apply(expr, sourceRange);
	}
}
