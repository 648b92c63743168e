/*
 * Wraps a four-parameter lambda as a Function with exactly two arguments. The two values are
 * passed on together with the evaluation state and source range.
 */
package garnemex.pass.function.special;

import garnemex.nonasm.util.functions.Func4;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.function.Function;
import garnemex.pass.values.Value;
import garnemex.state.EvaluationState;

public class Function2ArgSta extends Function {


    private Func4<Value, Value, EvaluationState, SourceRange, Value> function;




    /**
     * This constructor passes no invalid result and an extra true flag to Function. The other
     * constructor supplies an invalid result and omits the flag.
     */
    public Function2ArgSta(String funcName, Func4<Value, Value, EvaluationState, SourceRange, Value> function) {
        super(funcName, 2, null, true);
        this.function = function;
    }


    public Function2ArgSta(String funcName, Value invalidResult, Func4<Value, Value, EvaluationState, SourceRange, Value> function) {
        super(funcName, 2, invalidResult);
        this.function = function;
    }



    @Override
    public Value execute(Value[] args, EvaluationState state, SourceRange range) {
        // Indexes args[0] and args[1] directly, relying on the caller to honour the declared count
        // of two.
        return function.apply(args[0], args[1], state, range);
    }



}
