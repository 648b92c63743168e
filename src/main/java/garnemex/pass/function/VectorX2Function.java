package garnemex.pass.function;

import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.valuerep.VectorRep;
import garnemex.pass.values.Value;
import garnemex.state.EvaluationState;

/**
 * A two-argument function on the vector forms of both arguments; subclasses give the body as f.
 */
public abstract class VectorX2Function extends Function {

	public VectorX2Function(String name, Value invalidResult) {
		super(name, 2, invalidResult);
	}

	@Override
	public Value execute(Value[] args, EvaluationState state, SourceRange range) {
		// Both arguments must have a vector form, otherwise this is an assembler error at the call.
		return f(VectorRep.getVector(args[0], range), VectorRep.getVector(args[1], range));
	}

	protected abstract Value f(double[] left, double[] right);
}
