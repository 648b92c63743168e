/*
 * Parses an assert directive whose first argument, ending at a comma, is a test name expression.
 * That argument is followed either by a curly block, handed to the sub-parser, or by one
 * expression running to the end of the statement. Each form has its own node creator, which
 * receives the test name, the parsed second part and the directive's source range. Any failure
 * yields null.
 */
package garnemex.parsing.mainparse.tailparsers;

import java.io.IOException;

import garnemex.common.diagnostics.AsmError;
import garnemex.nonasm.util.functions.Func3;
import garnemex.parsing.baselang.TokenType;
import garnemex.parsing.baselang.tokens.IToken;
import garnemex.parsing.baselang.tokenstreams.ITokenStream;
import garnemex.parsing.mainparse.IDirectiveParser;
import garnemex.parsing.script.ExprParser;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.asmnode.AsmNode;
import garnemex.pass.expressions.expr.ExprNode;
import garnemex.state.EvaluationState;

public class AssertErrorTailParser implements ITailParser<AsmNode> {
	private IDirectiveParser<AsmNode> subParser;
	private Func3<ExprNode, ExprNode, SourceRange, AsmNode> exprAssertNodeCreator;
	private Func3<ExprNode, AsmNode, SourceRange, AsmNode> codeAssertNodeCreator;
	
	public AssertErrorTailParser(
				IDirectiveParser<AsmNode> subParser, 
				Func3<ExprNode, ExprNode, SourceRange, AsmNode> exprAssertNodeCreator, 
				Func3<ExprNode, AsmNode, SourceRange, AsmNode> codeAssertNodeCreator) {
		this.subParser = subParser;
		this.exprAssertNodeCreator = exprAssertNodeCreator;
		this.codeAssertNodeCreator = codeAssertNodeCreator;
	}
	
	@Override
	public AsmNode parse(IToken directiveToken, SourceRange sourceRange, ITokenStream tokenStream,
			EvaluationState evaluationState) throws IOException {
		// If the stream ends before any comma, the second argument is missing, so an error is
		// reported at the directive token.
		var tokens = tokenStream.getUntilCommaSkipWsAndNl();
		if (tokens.getTerminatingToken().isEos()) {
			var error = new AsmError("Missing second argument", directiveToken.getSourceRange());
			evaluationState.diagnosticMgr.add(error);
			return null;
		}
		ExprNode testNameExpr = ExprParser.parse(tokens, evaluationState);
		if (testNameExpr == null)
			return null;
		// Whitespace and newlines are skipped so that a block may start on the following line.
		tokenStream.skipWsAndNl();
		//Is this a block?
		if (tokenStream.peek().getType() == TokenType.CurlyBracketRange) {
			// The sub-parser reads the curly block straight from the main stream, so the block is
			// consumed there.
			AsmNode blockNode = subParser.parse(tokenStream, evaluationState);
			if (blockNode == null)
				return null;
			return codeAssertNodeCreator.apply(testNameExpr, blockNode, sourceRange);
		}
		// Without a block, the rest of the statement up to a semicolon or newline is parsed as one
		// expression.
		var exprTokens = tokenStream.getUntilSemiOrNlSkipWs();
		ExprNode exprNode = ExprParser.parse(exprTokens, evaluationState);
		if (exprNode == null)
			return null;
		return exprAssertNodeCreator.apply(testNameExpr, exprNode, sourceRange);
	}

}
