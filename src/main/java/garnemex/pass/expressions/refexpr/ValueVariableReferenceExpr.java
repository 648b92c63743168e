package garnemex.pass.expressions.refexpr;

import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.expressions.expr.ExprNode;
import garnemex.pass.valueholder.IValueHolder;
import garnemex.pass.values.Value;
import garnemex.state.EvaluationState;

/**
 * value.name: a field of a value (a struct member, a symbol of a label's scope, a property of a
 * loaded file...). The value is evaluated each time the holder is asked for, and the value itself
 * decides whether the field can be read or written.
 */
public class ValueVariableReferenceExpr implements IReferenceExpr {
	private ExprNode valueExpr;
	private String name;
	private SourceRange range;

	public ValueVariableReferenceExpr(ExprNode valueExpr, String name, SourceRange range) {
		this.valueExpr = valueExpr;
		this.name = name;
		this.range = range;
	}

	@Override
	public SourceRange getSourceRange() {
		return range;
	}

	@Override
	public void executePrepass(EvaluationState state, ReferenceOperation operation) {
		valueExpr.executePrepass(state);
	}

	@Override
	public IValueHolder getValueHolder(EvaluationState state) {
		Value value = valueExpr.evaluate(state);
		return value.getVariable(name, range);
	}

	@Override
	public String toString() {
		return "ValueVariableReference(." + name + ")";
	}
}
