package garnemex.pass.function.special;

import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.function.Function;
import garnemex.pass.values.ListValue;
import garnemex.pass.values.Value;
import garnemex.state.EvaluationState;

/**
 * A function that changes the list it is called on, given as a lambda without result. The call
 * gives the list back, so calls can be chained. Count 1: only the list itself.
 */
public class ValSAction1Arg extends Function {

    @FunctionalInterface
    public interface Action {
        void apply(ListValue value, SourceRange range);
    }


    private Action action;


    /**
     * The action runs on an invalid list too.
     */
    public ValSAction1Arg(String funcName, Action action) {
        super(funcName, 1, null, true);
        this.action = action;
    }


    @Override
    public Value execute(Value[] args, EvaluationState state, SourceRange range) {
        // Only lists have these functions, so the value is a list.
        action.apply((ListValue)args[0], range);
        return args[0];
    }

}
