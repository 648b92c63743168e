/*
 * Parses the arguments of an align directive, which are a required page size and an optional fill
 * value. They are read from the rest of the statement, up to a semicolon or newline, and passed
 * with the directive's source range to the injected node creator. On any failure the method
 * returns null instead of a node, after adding a diagnostic or after a failed expression parse.
 */
package garnemex.parsing.mainparse.tailparsers;

import java.io.IOException;
import java.util.List;

import garnemex.common.diagnostics.AsmError;
import garnemex.nonasm.util.functions.Func3;
import garnemex.parsing.baselang.tokens.IToken;
import garnemex.parsing.baselang.tokenstreams.ITokenStream;
import garnemex.parsing.script.ExprParser;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.asmnode.AsmNode;
import garnemex.pass.expressions.expr.ExprNode;
import garnemex.state.EvaluationState;

public class AlignTailParser implements ITailParser<AsmNode> {
	/**
	 * Builds the node from the page size, the fill value (null when absent) and the statement's
	 * range.
	 */
	private Func3<ExprNode, ExprNode, SourceRange, AsmNode> nodeCreator; 
	
	public AlignTailParser(Func3<ExprNode, ExprNode, SourceRange, AsmNode> nodeCreator) {
		this.nodeCreator = nodeCreator;
	}
	
	@Override
	public AsmNode parse(IToken directiveToken, SourceRange sourceRange, ITokenStream tokenStream,
			EvaluationState evaluationState) throws IOException {
		//Parse arguments
		var tokens = tokenStream.getUntilSemiOrNlSkipWs();
		List<ExprNode> args = ExprParser.parseOptExprList(tokens, evaluationState);
		if (args == null)
			return null;
		if (args.size() == 0) {
			evaluationState.diagnosticMgr.add(new AsmError("Missing page size argument", directiveToken.getSourceRange()));
			return null;
		}
		//Page size arg
		var pageSizeArg = args.get(0);
		//Optional fill arg
		ExprNode fillArg = null;
		// For example, `256, 0` gives a fill of 0 and `256` leaves the fill null. Three or more
		// arguments reach the error below.
		if (args.size() >= 2)
			fillArg = args.get(1);
		if (args.size() > 2) {
			evaluationState.diagnosticMgr.add(new AsmError("Align only takes two arguments.", directiveToken.getSourceRange()));
			return null;
		}
		return nodeCreator.apply(pageSizeArg, fillArg, sourceRange);
	}
}
