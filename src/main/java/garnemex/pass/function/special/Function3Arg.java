package garnemex.pass.function.special;

import garnemex.nonasm.util.functions.Func4;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.function.Function;
import garnemex.pass.values.Value;
import garnemex.state.EvaluationState;

/**
 * Adapts a three-argument lambda that needs no evaluation state to Function with a fixed count of
 * 3.
 */
public class Function3Arg extends Function {


    private Func4<Value, Value, Value, SourceRange, Value> function;


    public Function3Arg(String funcName, Value invalidResult, Func4<Value, Value, Value, SourceRange, Value> function) {
        super(funcName, 3, invalidResult);
        this.function = function;
    }


    @Override
    public Value execute(Value[] args, EvaluationState state, SourceRange range) {
        return function.apply(args[0], args[1], args[2], range);
    }

}
