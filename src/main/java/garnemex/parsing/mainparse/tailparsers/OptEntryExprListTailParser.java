/*
 * Takes the rest of the statement, up to ';' or a newline, as the list and passes it as a whole to
 * the creator; a list the expression parser rejects gives null and no node.
 */
package garnemex.parsing.mainparse.tailparsers;

import java.io.IOException;
import java.util.List;

import garnemex.nonasm.util.functions.Func2;
import garnemex.parsing.baselang.tokens.IToken;
import garnemex.parsing.baselang.tokenstreams.ITokenStream;
import garnemex.parsing.script.ExprParser;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.expressions.expr.ExprNode;
import garnemex.state.EvaluationState;

/**
 * Parses a comma-separated expression list whose entries may be left empty, e.g.
 * `.watch $1000,,"store"`; an empty entry is null in the list.
 */
public class OptEntryExprListTailParser<NODE> implements ITailParser<NODE> {
	private Func2<List<ExprNode>, SourceRange, NODE> nodeCreator;

	public OptEntryExprListTailParser(Func2<List<ExprNode>, SourceRange, NODE> nodeCreator) {
		this.nodeCreator = nodeCreator;
	}

	@Override
	public NODE parse(IToken directiveToken, SourceRange sourceRange, ITokenStream tokenStream, EvaluationState evaluationState) throws IOException {
		// With `.watch $1000,,"store"` the list has three entries and the middle one is null, so
		// the creator has to handle null entries by position.
		List<ExprNode> exprs = ExprParser.parseOptEntryExprList(tokenStream.getUntilSemiOrNlSkipWs(), evaluationState);
		if (exprs == null)
			return null;
		return nodeCreator.apply(exprs, sourceRange);
	}
}
