/*
 * Parses a C-style for loop, made of a parenthesised header and a body that the sub-parser reads
 * from the main stream right after it. The header's child stream is split by two semicolons into
 * initialisation statements, a single condition expression and a list of update expressions. All
 * three parts are parsed before any null check, so errors in each are reported in one pass. A
 * missing semicolon instead stops parsing with an error at the token that ended the segment.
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
import garnemex.pass.expressions.expr.ExprNode;
import garnemex.pass.expressions.stmt.StmtNode;
import garnemex.state.EvaluationState;

public class ForTailParser<NODE> implements ITailParser<NODE> {
	private IDirectiveParser<NODE> subParser;
	private Func5<List<StmtNode>, ExprNode, List<ExprNode>, NODE, SourceRange, NODE> nodeCreator;

	public ForTailParser(
				IDirectiveParser<NODE> subParser,
				Func5<List<StmtNode>, ExprNode, List<ExprNode>, NODE, SourceRange, NODE> nodeCreator
			) {
		this.nodeCreator = nodeCreator;
		this.subParser = subParser;
	}
	
	@Override
	public NODE parse(IToken directiveToken, SourceRange sourceRange, ITokenStream tokenStream, EvaluationState evaluationState) throws IOException {
		var openParanthesisToken = tokenStream.expectTypeSkipWs(TokenType.ParanthesisRange, evaluationState);
		if (openParanthesisToken == null)
			return null;
		// The body follows the header token directly, so it is parsed before the header is split.
		var nodes = subParser.parse(tokenStream, evaluationState);
		if (nodes == null) {
			var d = new AsmError("Directive missing body", sourceRange);
			evaluationState.diagnosticMgr.add(d);
			return null;
		}
		var vars = openParanthesisToken.getChildStream();
		
		// For `(i = 0; i < 8; i = i + 1)` the first segment is `i = 0`, the next is `i < 8`, and
		// the rest is the update list.
		var tokens = vars.getUntilSemiSkipWsAndNl();
		if (tokens.getTerminatingToken().getType() != TokenType.Semi) {
			SourceRange range = tokens.getTerminatingToken().getSourceRange();
			var d = new AsmError("Expected ;", range);
			evaluationState.diagnosticMgr.add(d);
			return null;
		}
		List<StmtNode> initStmts = ExprParser.parseOptStmtList(tokens, evaluationState);
		tokens = vars.getUntilSemiSkipWsAndNl();
		if (tokens.getTerminatingToken().getType() != TokenType.Semi) {
			SourceRange range = tokens.getTerminatingToken().getSourceRange();
			var d = new AsmError("Expected ;", range);
			evaluationState.diagnosticMgr.add(d);
			return null;
		}
		// The condition is parsed as exactly one expression, while the init and update parts are
		// parsed as lists.
		ExprNode condition = ExprParser.parse(tokens, evaluationState);
		// Everything left in the header after the second semicolon is taken as the update list.
		List<ExprNode> updateStmt = ExprParser.parseOptExprList(vars, evaluationState);
		if (initStmts == null || condition == null || updateStmt == null)
			return null;
		return nodeCreator.apply(initStmts, condition, updateStmt, nodes, sourceRange);
	}

}
