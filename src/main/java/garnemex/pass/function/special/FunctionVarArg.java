package garnemex.pass.function.special;

import garnemex.nonasm.util.functions.Func2;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.function.Function;
import garnemex.pass.values.Value;
import garnemex.state.EvaluationState;

/**
 * Adapts a lambda taking the whole argument array and no evaluation state; the null count means
 * any number of arguments.
 */
public class FunctionVarArg extends Function {

    private Func2<Value[], SourceRange, Value> function;


    public FunctionVarArg(String funcName, Value invalidResult, Func2<Value[], SourceRange, Value> function) {
        super(funcName, null, invalidResult);
        this.function = function;
    }

    @Override
    public Value execute(Value[] args, EvaluationState state, SourceRange range) {
        // The array is passed on as is, so it may be empty.
        return function.apply(args, range);
    }
}
