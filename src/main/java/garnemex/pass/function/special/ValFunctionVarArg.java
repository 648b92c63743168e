package garnemex.pass.function.special;

import garnemex.nonasm.util.functions.Func3;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.function.Function;
import garnemex.pass.values.Value;
import garnemex.state.EvaluationState;

/**
 * Adapter for a function of a value with any number of arguments and without evaluation state.
 * The lambda gets the value the function is called on and the whole argument array, which still
 * holds that value at index 0.
 */
public class ValFunctionVarArg extends Function {


    private Func3<Value, Value[], SourceRange, Value> function;


    /**
     * Passes a null invalid result and true, so the lambda runs on invalid arguments too.
     */
    public ValFunctionVarArg(String funcName, Func3<Value, Value[], SourceRange, Value> function) {
        super(funcName, null, null, true);
        this.function = function;
    }


    @Override
    public Value execute(Value[] args, EvaluationState state, SourceRange range) {
        return function.apply(args[0], args, range);
    }

}
