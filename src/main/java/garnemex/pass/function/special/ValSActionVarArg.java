package garnemex.pass.function.special;

import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.function.Function;
import garnemex.pass.values.ListValue;
import garnemex.pass.values.Value;
import garnemex.state.EvaluationState;

/**
 * A function that changes the list it is called on using any number of further arguments, given as
 * a lambda without result. The lambda gets the whole argument array, which still holds the list at
 * index 0. The call gives the list back, so calls can be chained.
 */
public class ValSActionVarArg extends Function {

    @FunctionalInterface
    public interface Action {
        void apply(ListValue value, Value[] args, SourceRange range);
    }


    private boolean actOnInvalidValue;
    private Action action;


    /**
     * As in ValSAction2Arg: invalid further arguments always reach the action, and
     * actOnInvalidValue tells whether it runs when the list itself is invalid.
     */
    public ValSActionVarArg(String funcName, boolean actOnInvalidValue, Action action) {
        super(funcName, null, null, true);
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
        action.apply((ListValue)args[0], args, range);
        return args[0];
    }

}
