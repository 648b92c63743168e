/*
 * Parses a for-each loop made of a parenthesised header followed by a body, which the sub-parser
 * reads from the main stream. The header's child stream is split at the identifier `in` into loop
 * variables, and then at `if` into source expressions and an optional filter. Null checks for the
 * header parts wait until all of them are parsed, so each part is parsed and can report its own
 * diagnostics before the method gives up.
 */
package garnemex.parsing.mainparse.tailparsers;

import java.io.IOException;
import java.util.List;

import garnemex.common.diagnostics.AsmError;
import garnemex.nonasm.util.functions.Func5;
import garnemex.parsing.baselang.TokenType;
import garnemex.parsing.baselang.tokens.IToken;
import garnemex.parsing.baselang.tokenstreams.ITokenStream;
import garnemex.parsing.mainparse.IDirectiveParser;
import garnemex.parsing.script.ExprParser;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.parsing.sourcelocation.misc.StringRangeList;
import garnemex.pass.expressions.expr.ExprNode;
import garnemex.state.EvaluationState;

public class ForEachTailParser<NODE> implements ITailParser<NODE> {
	private IDirectiveParser<NODE> subParser;
	private Func5<StringRangeList, List<ExprNode>, ExprNode, NODE, SourceRange, NODE> nodeCreator;

	public ForEachTailParser(
				IDirectiveParser<NODE> subParser,
				Func5<StringRangeList, List<ExprNode>, ExprNode, NODE, SourceRange, NODE> nodeCreator
			) {
		this.nodeCreator = nodeCreator;
		this.subParser = subParser;
	}
	
	@Override
	public NODE parse(IToken directiveToken, SourceRange sourceRange, ITokenStream tokenStream, EvaluationState evaluationState) throws IOException {
		var openParanthesisToken = tokenStream.expectTypeSkipWs(TokenType.ParanthesisRange, evaluationState);
		if (openParanthesisToken == null)
			return null;
		// The body is read before the header's contents are examined, because the header is
		// already captured as a single parenthesis token.
		var nodes = subParser.parse(tokenStream, evaluationState);
		if (nodes == null) {
			var d = new AsmError("Directive missing body", sourceRange);
			evaluationState.diagnosticMgr.add(d);
			return null;
		}
		
		var vars = openParanthesisToken.getChildStream();
		// For example, `(x, y in a, b if x > 0)` splits into the ids x and y, the expressions a
		// and b, and the filter x > 0.
		var tokens = vars.getUntilIdSkipWsAndNl("in");
		if (!tokens.getTerminatingToken().isId("in")) {
			SourceRange range = tokens.getTerminatingToken().getSourceRange();
			var d = new AsmError("Expected 'in'", range);
			evaluationState.diagnosticMgr.add(d);
			return null;
		}
		var idList = ExprParser.parseOptIdList(tokens, evaluationState);
		//Get filter
		tokens = vars.getUntilIdSkipWsAndNl("if");
		var exprList = ExprParser.parseOptExprList(tokens, evaluationState);
		
		ExprNode filter = null;
		if (tokens.getTerminatingToken().isId("if"))
			filter = ExprParser.parse(vars, evaluationState);
		if (idList == null)
			return null;
		if (exprList == null)
			return null;
		// A null filter is an error only when `if` was present; otherwise it just means there is
		// no filter.
		if (filter == null && tokens.getTerminatingToken().isId("if"))
			return null;
		return nodeCreator.apply(idList, exprList, filter, nodes, sourceRange);
	}

}
