package garnemex.parsing.mainparse.tailparsers;

import java.io.IOException;

import garnemex.nonasm.util.functions.Func2;
import garnemex.parsing.baselang.tokens.IToken;
import garnemex.parsing.baselang.tokenstreams.ITokenStream;
import garnemex.parsing.script.ExprParser;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.expressions.expr.ExprNode;
import garnemex.state.EvaluationState;

/**
 * Parses a directive whose argument is one required expression, up to the end of the statement.
 */
public class ExprTailParser<NODE> implements ITailParser<NODE> {
	private Func2<ExprNode, SourceRange, NODE> nodeCreator;

	public ExprTailParser(Func2<ExprNode, SourceRange, NODE> nodeCreator) {
		this.nodeCreator = nodeCreator;
	}

	@Override
	public NODE parse(IToken directiveToken, SourceRange sourceRange, ITokenStream tokenStream, EvaluationState evaluationState) throws IOException {
		// An empty statement is a syntax error of the expression parser, reported at the line's end.
		ExprNode expr = ExprParser.parse(tokenStream.getUntilSemiOrNlSkipWs(), evaluationState);
		if (expr == null)
			return null;
		return nodeCreator.apply(expr, sourceRange);
	}
}
