/*
 * Confines parsing to the current statement and reads the first argument up to a comma. Whether
 * that comma exists picks the form. No comma gives the iterator form with a single expression. A
 * comma gives the index form, whose fill values are either one expression or a bracketed list.
 * Each form has its own node creator, and any failure returns null.
 */
package garnemex.parsing.mainparse.tailparsers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import garnemex.nonasm.util.functions.Func2;
import garnemex.nonasm.util.functions.Func3;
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
 * Parses a fill directive in either iterator form, with one argument, or index form, with a size
 * and the fill expressions.
 */
public class FillTailParser implements ITailParser<AsmNode> {
	private Func3<ExprNode, List<ExprNode>, SourceRange, AsmNode> indexFillNodeCreator; 
	private Func2<ExprNode, SourceRange, AsmNode> iterFillNodeCreator;
	
	public FillTailParser(
				Func3<ExprNode, List<ExprNode>, SourceRange, AsmNode> indexFillNodeCreator,
				Func2<ExprNode, SourceRange, AsmNode> iterFillNodeCreator
			) {
		this.indexFillNodeCreator = indexFillNodeCreator;
		this.iterFillNodeCreator = iterFillNodeCreator;
	}
	
	@Override
	public AsmNode parse(IToken directiveToken, SourceRange sourceRange, ITokenStream tokenStream, EvaluationState evaluationState) throws IOException {
		//Parse arguments
		TokenStreamList expressionStream = tokenStream.getUntilSemiOrNlSkipWs();
		// Holds the size in index form or the iterator in iterator form; the first segment is
		// parsed the same way in both.
		ExprNode sizeOrIterExpr;
		{
			var tokens = expressionStream.getUntilCommaSkipWsAndNl();
			// The segment's terminator is checked before parsing. For example, `fill gen` ends at
			// the end of the statement and is an iterator fill, while `fill 16, 0` ends at a
			// comma.
			boolean isIteratorFill = tokens.getTerminatingToken().getType() != TokenType.Comma;
			sizeOrIterExpr = ExprParser.parse(tokens, evaluationState);
			if (sizeOrIterExpr == null)
				return null;
			if (isIteratorFill)
				return iterFillNodeCreator.apply(sizeOrIterExpr, sourceRange);
		}
		expressionStream.skipWs();
		
		List<ExprNode> paramList;
		// A square bracket token carries its own child stream, so `fill 4, [1, 2]` yields the list
		// 1, 2, parsed from inside the brackets.
		if (expressionStream.peek().getType() == TokenType.SquareBracketRange) {
			IToken paramBracket = expressionStream.next();
			var paramTokens = paramBracket.getChildStream();
			paramList = ExprParser.parseOptExprList(paramTokens, evaluationState);
			if (paramList == null)
				return null;
			expressionStream.skipWs();
			// Nothing else may follow the brackets in the statement.
			if (!expressionStream.peek().expectEos(evaluationState))
				return null;
		} else {
			// Without brackets the whole remainder is one expression. It is stored as a
			// one-element list so that both cases reach the creator in the same shape.
			ExprNode paramExpr = ExprParser.parse(expressionStream, evaluationState);
			if (paramExpr == null)
				return null; 
			paramList = new ArrayList<ExprNode>();
			paramList.add(paramExpr);
		}
		return indexFillNodeCreator.apply(sizeOrIterExpr, paramList, sourceRange);
	}
}
