package garnemex.pass.function;

import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.valuerep.VectorRep;
import garnemex.pass.values.Value;
import garnemex.state.EvaluationState;

/**
 * A two-argument function on the vector form of the first argument and the number of the second;
 * subclasses give the body as f.
 */
public abstract class VectorDoubleFunction extends Function {

	public VectorDoubleFunction(String name, Value invalidResult) {
		super(name, 2, invalidResult);
	}

	@Override
	public Value execute(Value[] args, EvaluationState state, SourceRange range) {
		return f(VectorRep.getVector(args[0], range), args[1].getDouble(range));
	}

	protected abstract Value f(double[] left, double right);
}
