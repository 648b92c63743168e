package garnemex.pass.function.special;

import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.function.Function;
import garnemex.pass.values.ListValue;
import garnemex.pass.values.Value;
import garnemex.state.EvaluationState;

/**
 * A function that changes the list it is called on using two further arguments, given as a lambda
 * without result. The call gives the list back, so calls can be chained.
 */
public class ValSAction3Arg extends Function {

    @FunctionalInterface
    public interface Action {
        void apply(ListValue value, Value arg1, Value arg2, SourceRange range);
    }


    private boolean actOnInvalidValue;
    private Action action;


    /**
     * As in ValSAction2Arg: invalid further arguments always reach the action, and
     * actOnInvalidValue tells whether it runs when the list itself is invalid.
     */
    public ValSAction3Arg(String funcName, boolean actOnInvalidValue, Action action) {
        super(funcName, 3, null, true);
        this.actOnInvalidValue = actOnInvalidValue;
        this.action = action;
    }


    @Override
    public Value execute(Value[] args, EvaluationState state, SourceRange range) {
        if (!actOnInvalidValue && args[0].isInvalid()) {
            // The change is not made, so the node must be evaluated again in the next pass.
            state.sideeffectMgr.setInvalidSideEffectsDuringFunctionEvaluation();
            return args[0];
        }
        // Only lists have these functions, so the value is a list.
        action.apply((ListValue)args[0], args[1], args[2], range);
        return args[0];
    }

}
