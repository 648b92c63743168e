package garnemex.parsing.mainparse.tailparsers;

import garnemex.nonasm.util.functions.Func2;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.expressions.expr.ExprNode;

/**
 * Parses a statement-like directive made of its name and one required expression (.print, .text,
 * .error, .return ...). It reads exactly as ExprTailParser.
 */
public class ExprBodyParser<NODE> extends ExprTailParser<NODE> {

	public ExprBodyParser(Func2<ExprNode, SourceRange, NODE> nodeCreator) {
		super(nodeCreator);
	}
}
