/*
 * The message is read up to the first comma and the result part up to the second comma. The first
 * token of the result part then decides which form applies. In block form the expected block is
 * read from the main stream after the second comma. In expression form the expected expression
 * runs to the end of the statement. Both missing-comma errors are reported over the whole
 * directive range.
 */
package garnemex.parsing.mainparse.tailparsers;

import java.io.IOException;

import garnemex.common.diagnostics.AsmError;
import garnemex.nonasm.util.functions.Func4;
import garnemex.parsing.baselang.TokenType;
import garnemex.parsing.baselang.tokens.IToken;
import garnemex.parsing.baselang.tokenstreams.ITokenStream;
import garnemex.parsing.mainparse.IDirectiveParser;
import garnemex.parsing.script.ExprParser;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.expressions.expr.ExprNode;
import garnemex.state.EvaluationState;

/**
 * Parses a three-part assert: a message, then either two expressions or two curly blocks.
 */
public class AssertTailParser<NODE> implements ITailParser<NODE> {
	/**
	 * Parses each curly block of the block form.
	 */
	private IDirectiveParser<NODE> subParser;
	private Func4<ExprNode, ExprNode, ExprNode, SourceRange, NODE> exprAssertNodeCreator;
	/**
	 * When this is null the block form is disabled, so every assert takes the expression path.
	 */
	private Func4<ExprNode, NODE, NODE, SourceRange, NODE> codeAssertNodeCreator;
	
	public AssertTailParser(
				IDirectiveParser<NODE> subParser, 
				Func4<ExprNode, ExprNode, ExprNode, SourceRange, NODE> exprAssertNodeCreator, 
				Func4<ExprNode, NODE, NODE, SourceRange, NODE> codeAssertNodeCreator) {
		this.subParser = subParser;
		this.exprAssertNodeCreator = exprAssertNodeCreator;
		this.codeAssertNodeCreator = codeAssertNodeCreator;
	}
	
	@Override
	public NODE parse(IToken directiveToken, SourceRange sourceRange, ITokenStream tokenStream,
			EvaluationState evaluationState) throws IOException {
		var tokens = tokenStream.getUntilCommaSkipWsAndNl();
		if (tokens.getTerminatingToken().isEos()) {
			var error = new AsmError("Missing second argument", sourceRange);
			evaluationState.diagnosticMgr.add(error);
			return null;
		}
		ExprNode msgExpr = ExprParser.parse(tokens, evaluationState);
		if (msgExpr == null)
			return null;
		// The second segment holds the result; a stream that ends before its comma means no
		// expected argument follows.
		tokens = tokenStream.getUntilCommaSkipWsAndNl();
		if (tokens.getTerminatingToken().isEos()) {
			var error = new AsmError("Missing third argument", sourceRange);
			evaluationState.diagnosticMgr.add(error);
			return null;
		}
		// Peeking after skipping whitespace lets a block written on a new line still be
		// recognised.
		tokens.skipWsAndNl();
		var cbToken = tokens.peek();
		boolean isBody = codeAssertNodeCreator != null && cbToken.getType() == TokenType.CurlyBracketRange;
		if (isBody) {
			// The result block is parsed only from the segment before the second comma.
			NODE resultBody = subParser.parse(tokens, evaluationState);
			tokenStream.skipWsAndNl();
			// In block form the expected part must also be a curly block, as in `{ a }, { b }`; an
			// expression there is rejected.
			if (tokenStream.peek().getType() != TokenType.CurlyBracketRange) {
				var error = new AsmError("Invalide expected arg", sourceRange);
				evaluationState.diagnosticMgr.add(error);
				return null;
			}
			// The expected block is parsed even when the result block failed, and both results are
			// checked only afterwards.
			NODE expectedBody = subParser.parse(tokenStream, evaluationState);
			if (resultBody == null)
				return null;
			if (expectedBody == null)
				return null;
			return codeAssertNodeCreator.apply(msgExpr, resultBody, expectedBody, sourceRange);
		} else {
			// For example, `"msg", x + 1, 5` takes the result x + 1 from the segment and the
			// expected value 5 from the rest of the statement.
			ExprNode resultExpr = ExprParser.parse(tokens, evaluationState);
			if (resultExpr == null)
				return null;
			ExprNode expectedExpr = ExprParser.parse(tokenStream.getUntilSemiOrNlSkipWs(), evaluationState);
			if (expectedExpr == null)
				return null;
			return exprAssertNodeCreator.apply(msgExpr, resultExpr, expectedExpr, sourceRange);
		}
	}

}
