package garnemex.parsing.mainparse.tailparsers;

import java.io.IOException;
import java.util.List;

import garnemex.nonasm.util.functions.Func4;
import garnemex.parsing.baselang.TokenType;
import garnemex.parsing.baselang.tokens.IToken;
import garnemex.parsing.baselang.tokens.TokenUtil;
import garnemex.parsing.baselang.tokenstreams.ITokenStream;
import garnemex.parsing.baselang.tokenstreams.TokenStreamList;
import garnemex.parsing.mainparse.IDirectiveParser;
import garnemex.parsing.script.ExprParser;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.asmnode.AsmNode;
import garnemex.pass.expressions.expr.ExprNode;
import garnemex.state.EvaluationState;

/**
 * Parses `.filemodify MyModifier(args)`: the modifier applies to the rest of the source file, so
 * the body is every statement that follows in the stream (as with .filenamespace). The creator
 * gets the modifier's name, its argument expressions, the body and the range.
 */
public class FilemodifyTailParser implements ITailParser<AsmNode> {
	private IDirectiveParser<AsmNode> bodyParser;
	private Func4<String, List<ExprNode>, List<AsmNode>, SourceRange, AsmNode> nodeCreator;

	public FilemodifyTailParser(IDirectiveParser<AsmNode> bodyParser, Func4<String, List<ExprNode>, List<AsmNode>, SourceRange, AsmNode> nodeCreator) {
		this.bodyParser = bodyParser;
		this.nodeCreator = nodeCreator;
	}

	@Override
	public AsmNode parse(IToken directiveToken, SourceRange sourceRange, ITokenStream tokenStream, EvaluationState evaluationState) throws IOException {
		TokenStreamList tokens = tokenStream.getUntilSemiOrNlSkipWs();
		IToken idToken = tokens.expectType(TokenType.Id, evaluationState);
		if (idToken == null)
			return null;
		IToken argsToken = tokens.expectType(TokenType.ParanthesisRange, evaluationState);
		if (argsToken == null)
			return null;
		TokenUtil.addErrorOnExtraTokens(tokens, evaluationState);
		List<ExprNode> args = ExprParser.parseOptExprList(argsToken.getChildStream(), evaluationState);

		List<AsmNode> body = bodyParser.parseAll(tokenStream, evaluationState);

		if (args == null)
			return null;
		return nodeCreator.apply(idToken.getStringValue(), args, body, sourceRange);
	}
}
