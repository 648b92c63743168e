/*
 * Exposes a three-argument Function whose first argument is treated as subtype T. The remaining
 * two arguments, the state and the range reach the lambda unchanged.
 */
package garnemex.pass.function.special;

import garnemex.nonasm.util.functions.Func5;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.function.Function;
import garnemex.pass.values.Value;
import garnemex.state.EvaluationState;

public class ValFunction3ArgSta<T extends Value> extends Function {


    private Func5<T, Value, Value, EvaluationState, SourceRange, Value> function;


    /**
     * Declares arity 3 with no invalid result and a true flag. The other constructor takes an
     * explicit invalid result instead.
     */
    public ValFunction3ArgSta(String funcName, Func5<T, Value, Value, EvaluationState, SourceRange, Value> function) {
        super(funcName, 3, null, true);
        this.function = function;
    }


    public ValFunction3ArgSta(String funcName, Value invalidResult, Func5<T, Value, Value, EvaluationState, SourceRange, Value> function) {
        super(funcName, 3, invalidResult);
        this.function = function;
    }


    @Override
    public Value execute(Value[] args, EvaluationState state, SourceRange range) {
        // The cast to T is unchecked under erasure, so a wrong type only fails once the lambda
        // uses args[0]. The array needs at least three elements.
        return function.apply((T)args[0], args[1], args[2], state, range);
    }

}
