/*
 * Wraps a lambda as a Function with no fixed arity. The whole argument array is passed through
 * untouched, with state and range.
 */
package garnemex.pass.function.special;

import garnemex.nonasm.util.functions.Func3;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.function.Function;
import garnemex.pass.values.Value;
import garnemex.state.EvaluationState;

public class FunctionVarArgSta extends Function {

    private Func3<Value[], EvaluationState, SourceRange, Value> function;


    public FunctionVarArgSta(String funcName, Func3<Value[], EvaluationState, SourceRange, Value> function) {
        // A null argument count is used in place of a fixed number. The null invalid result and
        // true flag match the other fixed-arity wrappers.
        super(funcName, null, null, true);
        this.function = function;
    }

    public FunctionVarArgSta(String funcName, Value invalidResult, Func3<Value[], EvaluationState, SourceRange, Value> function) {
        super(funcName, null, invalidResult);
        this.function = function;
    }

    @Override
    public Value execute(Value[] args, EvaluationState state, SourceRange range) {
        // The lambda receives the caller's array itself, not a copy, and must check its own
        // length.
        return function.apply(args, state, range);
    }
}
