package garnemex.parsing.mainparse.tailparsers;

import java.io.IOException;

import garnemex.nonasm.util.functions.Func4;
import garnemex.parsing.baselang.TokenType;
import garnemex.parsing.baselang.tokens.IToken;
import garnemex.parsing.baselang.tokenstreams.ITokenStream;
import garnemex.parsing.baselang.tokenstreams.TokenStreamList;
import garnemex.parsing.script.ExprParser;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.expressions.expr.ExprNode;
import garnemex.state.EvaluationState;

/**
 * Parses `name = expr` up to the end of the statement (.const, .var). The creator gets the name
 * token, the assignment token `=`, the expression and the directive's range; when the assignment
 * is optional and left out (`.var x`), the last two are null.
 */
public class AssignmentTailParser<NODE> implements ITailParser<NODE> {
	private Func4<IToken, IToken, ExprNode, SourceRange, NODE> nodeCreator;
	private boolean assignmentIsOptional = false;

	public AssignmentTailParser(Func4<IToken, IToken, ExprNode, SourceRange, NODE> nodeCreator) {
		this.nodeCreator = nodeCreator;
	}

	/**
	 * Returns this so the call can be chained after construction.
	 */
	public AssignmentTailParser<NODE> setAssignmentIsOptional(boolean assignmentIsOptional) {
		this.assignmentIsOptional = assignmentIsOptional;
		return this;
	}

	@Override
	public NODE parse(IToken directiveToken, SourceRange sourceRange, ITokenStream tokenStream, EvaluationState evaluationState) throws IOException {
		TokenStreamList tokens = getStatementTokens(tokenStream);
		IToken nameToken = tokens.expectType(TokenType.Id, evaluationState);
		if (nameToken == null)
			return null;

		if (assignmentIsOptional && tokens.peek().isEos())
			return nodeCreator.apply(nameToken, null, null, sourceRange);

		IToken assignToken = tokens.expectType(TokenType.Assign, evaluationState);
		if (assignToken == null)
			return null;
		ExprNode expr = ExprParser.parse(tokens, evaluationState);
		if (expr == null)
			return null;
		return nodeCreator.apply(nameToken, assignToken, expr, sourceRange);
	}

	protected TokenStreamList getStatementTokens(ITokenStream tokenStream) throws IOException {
		return tokenStream.getUntilSemiOrNlSkipWs();
	}
}
