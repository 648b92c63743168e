/*
 * Wraps a five-parameter lambda as a Function with exactly three arguments. The values are handed
 * over in order with the evaluation state and source range.
 */
package garnemex.pass.function.special;

import garnemex.nonasm.util.functions.Func5;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.function.Function;
import garnemex.pass.values.Value;
import garnemex.state.EvaluationState;

public  class Function3ArgSta extends Function {


    private Func5<Value, Value, Value, EvaluationState, SourceRange, Value> function;


    /**
     * Registers arity 3 with a null invalid result and an extra true flag. The second constructor
     * takes an explicit invalid result instead.
     */
    public Function3ArgSta(String funcName, Func5<Value, Value, Value, EvaluationState, SourceRange, Value> function) {
        super(funcName, 3, null, true);
        this.function = function;
    }


    public Function3ArgSta(String funcName, Value invalidResult, Func5<Value, Value, Value, EvaluationState, SourceRange, Value> function) {
        super(funcName, 3, invalidResult);
        this.function = function;
    }


    @Override
    public Value execute(Value[] args, EvaluationState state, SourceRange range) {
        // Reads args[0] through args[2] by position, so the array must hold at least three values.
        return function.apply(args[0], args[1], args[2], state, range);
    }

}
