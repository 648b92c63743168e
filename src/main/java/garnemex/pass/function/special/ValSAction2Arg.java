package garnemex.pass.function.special;

import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.function.Function;
import garnemex.pass.values.ListValue;
import garnemex.pass.values.Value;
import garnemex.state.EvaluationState;

/**
 * A function that changes the list it is called on using one further argument, given as a lambda
 * without result. The call gives the list back, so calls can be chained.
 */
public class ValSAction2Arg extends Function {

    @FunctionalInterface
    public interface Action {
        void apply(ListValue value, Value arg, SourceRange range);
    }


    private boolean actOnInvalidValue;
    private Action action;


    /**
     * The action always gets invalid further arguments, which it must handle itself (a list marks
     * its invalid content). actOnInvalidValue tells whether it also runs when the list itself is
     * invalid; when false, an invalid list (such as the shared ListValue.invalid) is left
     * untouched.
     */
    public ValSAction2Arg(String funcName, boolean actOnInvalidValue, Action action) {
        super(funcName, 2, null, true);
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
        action.apply((ListValue)args[0], args[1], range);
        return args[0];
    }

}
