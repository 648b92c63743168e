package garnemex.pass.function.special;

import garnemex.nonasm.util.functions.Func2;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.function.Function;
import garnemex.pass.values.Value;
import garnemex.state.EvaluationState;

/**
 * Adapts a one-argument lambda that needs no evaluation state to Function with a fixed count of 1.
 */
public class Function1Arg extends Function {


    private Func2<Value, SourceRange, Value> function;


    /**
     * Passes a null invalid result and true, so the lambda also runs on invalid arguments.
     */
    public Function1Arg(String funcName, Func2<Value, SourceRange, Value> function) {
        super(funcName, 1, null, true);
        this.function = function;
    }


    public Function1Arg(String funcName, Value invalidResult, Func2<Value, SourceRange, Value> function) {
        super(funcName, 1, invalidResult);
        this.function = function;
    }


    @Override
    public Value execute(Value[] args, EvaluationState state, SourceRange range) {
        return function.apply(args[0], range);
    }

}
