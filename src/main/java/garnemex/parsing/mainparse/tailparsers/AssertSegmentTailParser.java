/*
 * Parses a directive that takes a message expression and two namespace paths, separated by commas,
 * all within the current statement. These are passed with the source range to the node creator,
 * and null is returned as soon as any part fails.
 */
package garnemex.parsing.mainparse.tailparsers;

import java.io.IOException;

import garnemex.nonasm.util.functions.Func4;
import garnemex.parsing.baselang.TokenType;
import garnemex.parsing.baselang.tokens.IToken;
import garnemex.parsing.baselang.tokenstreams.ITokenStream;
import garnemex.parsing.misc.NamespacePathParser;
import garnemex.parsing.script.ExprParser;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.expressions.expr.ExprNode;
import garnemex.state.EvaluationState;
import garnemex.state.namespace.NamespacePath;

public class AssertSegmentTailParser<NODE> implements ITailParser<NODE> {
	private Func4<ExprNode, NamespacePath, NamespacePath, SourceRange, NODE> nodeCreator;

	public AssertSegmentTailParser(Func4<ExprNode, NamespacePath, NamespacePath, SourceRange, NODE> nodeCreator) {
		this.nodeCreator = nodeCreator;
	}
	
	@Override
	public NODE parse(IToken directiveToken, SourceRange sourceRange, ITokenStream tokenStream,
			EvaluationState evaluationState) throws IOException {
		// Every later read uses this substream, so parsing never runs past the semicolon or
		// newline that ends the statement.
		var untilSemiStream = tokenStream.getUntilSemiOrNl();
		ExprNode msgExpr = ExprParser.parse(untilSemiStream.getUntilCommaSkipWsAndNl(), evaluationState);
		if (msgExpr == null)
			return null;
		NamespacePath resultPath = NamespacePathParser.parse(untilSemiStream, true, evaluationState);
		if (resultPath == null)
			return null;
		untilSemiStream.skipWs();
		// A comma must separate the two paths; without one, parsing stops here.
		if (untilSemiStream.expectType(TokenType.Comma, evaluationState) == null)
			return null;
		NamespacePath expectedPath = NamespacePathParser.parse(untilSemiStream, true, evaluationState);
		if (expectedPath == null)
			return null;
		return nodeCreator.apply(msgExpr, resultPath, expectedPath, sourceRange);
	}
}
