/*
 * Parses the rest of the statement as a comma-separated list of expressions, optionally enforces
 * an exact count, and passes the list with the source range to the node creator.
 */
package garnemex.parsing.mainparse.tailparsers;

import java.io.IOException;
import java.util.List;
import java.util.function.BiFunction;

import garnemex.common.diagnostics.AsmError;
import garnemex.parsing.baselang.tokens.IToken;
import garnemex.parsing.baselang.tokenstreams.ITokenStream;
import garnemex.parsing.script.ExprParser;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.expressions.expr.ExprNode;
import garnemex.state.EvaluationState;

public class ExprListTailParser<NODE> implements ITailParser<NODE> {
	private BiFunction<List<ExprNode>, SourceRange, NODE> nodeCreator;
	/**
	 * Null means any number of arguments is accepted.
	 */
	private Integer fixedNoOfArgs = null;
	
	public ExprListTailParser(BiFunction<List<ExprNode>, SourceRange, NODE> nodeCreator) {
		this.nodeCreator = nodeCreator;
	}
	
	/**
	 * Returns this, so the limit can be set right where the parser is built.
	 */
	public ExprListTailParser<NODE> setFixedNoOfArgs(Integer fixedNoOfArgs) {
		this.fixedNoOfArgs = fixedNoOfArgs;
		return this;
	}

	@Override
	public NODE parse(IToken directiveToken, SourceRange sourceRange, ITokenStream tokenStream, EvaluationState evaluationState) throws IOException {
		var tokens = tokenStream.getUntilSemiOrNlSkipWs();
		List<ExprNode> exprNodes = ExprParser.parseOptExprList(tokens, evaluationState);
		if (exprNodes == null)
			return null;
		// For example, with a fixed count of 2 the list `a, b, c` has size 3 and is rejected over
		// the whole directive range.
		if (fixedNoOfArgs != null && exprNodes.size() != fixedNoOfArgs) {
			evaluationState.diagnosticMgr.add(new AsmError("Invalid number of arguments.", sourceRange));
			return null;
		}
		return nodeCreator.apply(exprNodes, sourceRange);
	}

}
