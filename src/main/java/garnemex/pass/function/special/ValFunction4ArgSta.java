/*
 * Exposes a four-argument Function whose first argument is cast to subtype T. The other three
 * arguments go to the lambda as plain Values, together with state and range.
 */
package garnemex.pass.function.special;

import garnemex.nonasm.util.functions.Func6;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.function.Function;
import garnemex.pass.values.Value;
import garnemex.state.EvaluationState;

public class ValFunction4ArgSta<T extends Value> extends Function {

    private Func6<T, Value, Value, Value, EvaluationState, SourceRange, Value> function;


    public ValFunction4ArgSta(String funcName, Func6<T, Value, Value, Value, EvaluationState, SourceRange, Value> function) {
        // Arity 4 with no invalid result and a true flag. The second constructor supplies an
        // invalid result and leaves the flag out.
        super(funcName, 4, null, true);
        this.function = function;
    }

    public ValFunction4ArgSta(String funcName, Value invalidResult, Func6<T, Value, Value, Value, EvaluationState, SourceRange, Value> function) {
        super(funcName, 4, invalidResult);
        this.function = function;
    }

    @Override
    public Value execute(Value[] args, EvaluationState state, SourceRange range) {
        // Indexes args[0] through args[3], so at least four values are needed. The unchecked cast
        // defers any type mismatch of the first argument to the lambda body.
        return function.apply((T)args[0], args[1], args[2], args[3], state, range);
    }

}
