/*
 * Wraps a lambda whose single argument is typed as a specific Value subtype T. The lambda is
 * exposed as a one-argument Function with state and range.
 */
package garnemex.pass.function.special;

import garnemex.nonasm.util.functions.Func3;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.function.Function;
import garnemex.pass.values.Value;
import garnemex.state.EvaluationState;

public class ValFunction1ArgSta<T extends Value> extends Function {


    private Func3<T, EvaluationState, SourceRange, Value> function;


    public ValFunction1ArgSta(String funcName, Func3<T, EvaluationState, SourceRange, Value> function) {
        // Declares one argument with no invalid result and a true flag. The other constructor
        // supplies an invalid result.
        super(funcName, 1, null, true);
        this.function = function;
    }


    public ValFunction1ArgSta(String funcName, Value invalidResult, Func3<T, EvaluationState, SourceRange, Value> function) {
        super(funcName, 1, invalidResult);
        this.function = function;
    }



    @Override
    public Value execute(Value[] args, EvaluationState state, SourceRange range) {
        // The cast to T is unchecked under erasure, so a value of the wrong type fails with
        // ClassCastException inside the lambda rather than here.
        return function.apply((T)args[0], state, range);
    }

}
