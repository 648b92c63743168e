package garnemex.pass.function.special;

import garnemex.nonasm.util.functions.Func3;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.function.Function;
import garnemex.pass.values.Value;
import garnemex.state.EvaluationState;

/**
 * Two-argument adapter without evaluation state for a function of a value: the first argument is
 * the value the function is called on.
 */
public class ValFunction2Arg extends Function {


    private Func3<Value, Value, SourceRange, Value> function;


    /**
     * Passes a null invalid result and true, so the lambda runs on invalid arguments too and deals
     * with them itself.
     */
    public ValFunction2Arg(String funcName, Func3<Value, Value, SourceRange, Value> function) {
        super(funcName, 2, null, true);
        this.function = function;
    }


    public ValFunction2Arg(String funcName, Value invalidResult, Func3<Value, Value, SourceRange, Value> function) {
        super(funcName, 2, invalidResult);
        this.function = function;
    }


    @Override
    public Value execute(Value[] args, EvaluationState state, SourceRange range) {
        return function.apply(args[0], args[1], range);
    }

}
