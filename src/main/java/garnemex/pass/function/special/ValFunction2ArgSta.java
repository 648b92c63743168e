/*
 * Exposes a two-argument Function whose first argument is cast to the subtype T. The second
 * argument stays a plain Value, and state and range are passed along.
 */
package garnemex.pass.function.special;

import garnemex.nonasm.util.functions.Func4;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.function.Function;
import garnemex.pass.values.Value;
import garnemex.state.EvaluationState;

public class ValFunction2ArgSta<T extends Value> extends Function {


    private Func4<T, Value, EvaluationState, SourceRange, Value> function;




    public ValFunction2ArgSta(String funcName, Func4<T, Value, EvaluationState, SourceRange, Value> function) {
        // Arity 2, no invalid result and a true flag. The second constructor instead takes an
        // explicit invalid result.
        super(funcName, 2, null, true);
        this.function = function;
    }


    public ValFunction2ArgSta(String funcName, Value invalidResult, Func4<T, Value, EvaluationState, SourceRange, Value> function) {
        super(funcName, 2, invalidResult);
        this.function = function;
    }



    @Override
    public Value execute(Value[] args, EvaluationState state, SourceRange range) {
        // Only args[0] is cast to T, and the cast is unchecked. A mismatched first argument
        // therefore surfaces as a ClassCastException where the lambda uses it.
        return function.apply((T)args[0], args[1], state, range);
    }



}
