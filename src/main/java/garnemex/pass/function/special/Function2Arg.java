package garnemex.pass.function.special;

import garnemex.nonasm.util.functions.Func3;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.function.Function;
import garnemex.pass.values.Value;
import garnemex.state.EvaluationState;

/**
 * Adapts a two-argument lambda that needs no evaluation state to Function with a fixed count of 2.
 */
public class Function2Arg extends Function {


    private Func3<Value, Value, SourceRange, Value> function;


    public Function2Arg(String funcName, Value invalidResult, Func3<Value, Value, SourceRange, Value> function) {
        super(funcName, 2, invalidResult);
        this.function = function;
    }


    @Override
    public Value execute(Value[] args, EvaluationState state, SourceRange range) {
        return function.apply(args[0], args[1], range);
    }

}
