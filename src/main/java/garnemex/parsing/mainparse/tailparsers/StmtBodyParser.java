/*
 * Hands the tokens up to ';' or a newline to the script parser as one statement, such as an
 * assignment, and wraps the result with the range; a statement the parser rejects yields null and
 * no node.
 */
package garnemex.parsing.mainparse.tailparsers;

import java.io.IOException;

import garnemex.nonasm.util.functions.Func2;
import garnemex.parsing.baselang.tokens.IToken;
import garnemex.parsing.baselang.tokenstreams.ITokenStream;
import garnemex.parsing.script.ExprParser;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.expressions.stmt.StmtNode;
import garnemex.state.EvaluationState;

/**
 * Parses a directive whose argument is one script statement up to the end of the statement, e.g.
 * `.eval x = x + 1`.
 */
public class StmtBodyParser<NODE> implements ITailParser<NODE> {
	private Func2<StmtNode, SourceRange, NODE> nodeCreator;

	public StmtBodyParser(Func2<StmtNode, SourceRange, NODE> nodeCreator) {
		this.nodeCreator = nodeCreator;
	}

	@Override
	public NODE parse(IToken directiveToken, SourceRange sourceRange, ITokenStream tokenStream, EvaluationState evaluationState) throws IOException {
		// The range given to the creator is the directive's own, not the statement's.
		StmtNode stmt = ExprParser.parseStmt(tokenStream.getUntilSemiOrNlSkipWs(), evaluationState);
		if (stmt == null)
			return null;
		return nodeCreator.apply(stmt, sourceRange);
	}
}
