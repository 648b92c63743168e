package garnemex.pass.function.special;

import garnemex.nonasm.util.functions.Func2;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.function.Function;
import garnemex.pass.values.Value;
import garnemex.state.EvaluationState;

/**
 * One-argument adapter without evaluation state for a function of a value: the argument is the
 * value the function is called on.
 */
public class ValFunction1Arg extends Function {


    private Func2<Value, SourceRange, Value> function;


    public ValFunction1Arg(String funcName, Value invalidResult, Func2<Value, SourceRange, Value> function) {
        super(funcName, 1, invalidResult);
        this.function = function;
    }


    @Override
    public Value execute(Value[] args, EvaluationState state, SourceRange range) {
        return function.apply(args[0], range);
    }

}
