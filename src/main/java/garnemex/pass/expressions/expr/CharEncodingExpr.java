package garnemex.pass.expressions.expr;

import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.values.CharValue;
import garnemex.pass.values.Value;
import garnemex.state.EvaluationState;

/**
 * A char literal such as 'a'. Its numeric value is the character's code in the text encoding, so
 * it is encoded each time it is evaluated rather than once at parse time.
 */
public class CharEncodingExpr extends ExprNode {
	private char c;

	public CharEncodingExpr(Character c, SourceRange range) {
		super(range);
		this.c = c;
	}

	@Override
	public void executePrepass(EvaluationState state) {
	}

	@Override
	public Value evaluate(EvaluationState state) {
		return CharValue.encode(c);
	}

	@Override
	public String toString() {
		return "Char('" + c + "')";
	}
}
