package garnemex.pass.function;

import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.valuerep.VectorRep;
import garnemex.pass.values.Value;
import garnemex.state.EvaluationState;

/**
 * A one-argument function on the vector form of its argument; subclasses give the body as f.
 */
public abstract class VectorFunction extends Function {

	public VectorFunction(String name, Value invalidResult) {
		super(name, 1, invalidResult);
	}

	@Override
	public Value execute(Value[] args, EvaluationState state, SourceRange range) {
		// A value without a vector form is an assembler error at the call.
		return f(VectorRep.getVector(args[0], range));
	}

	protected abstract Value f(double[] vectorVals);
}
