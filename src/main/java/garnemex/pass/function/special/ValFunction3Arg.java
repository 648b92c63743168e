/*
 * Exposes a three-argument Function that casts its first argument to T. The other two arguments go
 * to the lambda unchanged, followed by state and range.
 */
package garnemex.pass.function.special;

import garnemex.nonasm.util.functions.Func5;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.function.Function;
import garnemex.pass.values.Value;
import garnemex.state.EvaluationState;

public class ValFunction3Arg<T extends Value> extends Function {

    private Func5<T, Value, Value, EvaluationState, SourceRange, Value> function;


    public ValFunction3Arg(String funcName, Func5<T, Value, Value, EvaluationState, SourceRange, Value> function) {
        // Arity 3, no invalid result and a true flag. The second constructor supplies an invalid
        // result without the flag.
        super(funcName, 3, null, true);
        this.function = function;
    }

    public ValFunction3Arg(String funcName, Value invalidResult, Func5<T, Value, Value, EvaluationState, SourceRange, Value> function) {
        super(funcName, 3, invalidResult);
        this.function = function;
    }

    @Override
    public Value execute(Value[] args, EvaluationState state, SourceRange range) {
        // Positional access to args[0] through args[2] requires three elements. The unchecked cast
        // of the first defers any type mismatch to the lambda.
        return function.apply((T)args[0], args[1], args[2], state, range);
    }
}
