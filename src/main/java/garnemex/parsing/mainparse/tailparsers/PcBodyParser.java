package garnemex.parsing.mainparse.tailparsers;

import java.io.IOException;

import garnemex.nonasm.util.functions.Func4;
import garnemex.parsing.baselang.TokenType;
import garnemex.parsing.baselang.tokens.IToken;
import garnemex.parsing.baselang.tokenstreams.ITokenStream;
import garnemex.parsing.baselang.tokenstreams.TokenStreamList;
import garnemex.parsing.script.ExprParser;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.asmnode.AsmNode;
import garnemex.pass.expressions.expr.ExprNode;
import garnemex.state.EvaluationState;

/**
 * Parses the start of a new memory block, after `*` (or `*=`, which the lexer gives as one token)
 * or `.pc`:
 * <pre>
 *   *=$1000
 *   * = $1000 "Main"
 *   .pc = $c000 "Buffer" virtual
 * </pre>
 * The creator gets the address expression, the block's name (null when none), whether the block
 * is virtual (the trailing keyword `virtual`: it takes up memory but gives no output) and the
 * range.
 */
public class PcBodyParser implements ITailParser<AsmNode> {
	private Func4<ExprNode, String, Boolean, SourceRange, AsmNode> nodeCreator;

	public PcBodyParser(Func4<ExprNode, String, Boolean, SourceRange, AsmNode> nodeCreator) {
		this.nodeCreator = nodeCreator;
	}

	@Override
	public AsmNode parse(IToken directiveToken, SourceRange sourceRange, ITokenStream tokenStream, EvaluationState state) throws IOException {
		TokenStreamList tokens = tokenStream.getUntilSemiOrNlSkipWs();

		// "*=" already holds the assignment; after "*" or ".pc" it must follow.
		if (directiveToken.getType() != TokenType.TimesEqual) {
			if (tokens.expectType(TokenType.Assign, state) == null)
				return null;
		}

		// The optional parts are taken from the end, so the expression is what lies between.
		boolean isVirtual = false;
		int reverseIdx = tokens.getReverseIndex();
		if (tokens.reverseNext().isId("virtual"))
			isVirtual = true;
		else
			tokens.setReverseIndexs(reverseIdx);

		String name = null;
		reverseIdx = tokens.getReverseIndex();
		IToken nameToken = tokens.reverseNext();
		if (nameToken.getType() == TokenType.StringQuote && reverseIdx - 1 > tokens.getIndex() + 1)
			name = (String) nameToken.getValue();
		else
			tokens.setReverseIndexs(reverseIdx);

		ExprNode pcExpr = ExprParser.parse(tokens, state);
		if (pcExpr == null)
			return null;

		return nodeCreator.apply(pcExpr, name, isVirtual, sourceRange);
	}
}
