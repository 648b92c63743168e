package garnemex.pass.values.interfaces;

import java.util.List;

import garnemex.common.exceptions.AsmErrorException;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.expressions.expr.LambdaExpr;
import garnemex.pass.values.Value;
import garnemex.state.EvaluationState;

/** An interface for a value that can be "called" like a function or macro.
 * isCallable indicates whether the value is actually callable.
 * The call methods take the arguments and a reference to the evaluation state, and return a result.
 */
public interface ICallable {
    public default boolean isCallable() { return false; }
    public default boolean isCallable(int argumentCount) { return false; }
    
    /**
     * By default nothing is callable; implementers override this method, and the other call forms
     * route through it.
     */
    public default Value call(int noOfControlArguments, Value[] arguments, EvaluationState state, SourceRange range) { 
        throw new AsmErrorException("Can't call this value", range);
    }

    /**
     * Without a control count, all arguments are treated as call arguments.
     */
    public default Value call(Value[] arguments, EvaluationState state, SourceRange range) {
        return call(0, arguments, state, range);
    }

    public default Value call(EvaluationState state, SourceRange range) { 
        // Convenience forms pack their arguments into an array with zero control arguments.
        return call(0, new Value[0], state, range);
    }

    public default Value call(Value arg1, EvaluationState state, SourceRange range) {
        return call(0, new Value[]{arg1}, state, range);
    }

    public default Value call(Value arg1, Value arg2, EvaluationState state, SourceRange range) {
        return call(0, new Value[]{arg1, arg2}, state, range);
    }

    public default List<String> getArgumentNames() {
        return null;
    }

    /**
     * Null means the argument count is unknown, not zero.
     */
    public default Integer noOfCallArguments() {
        return getArgumentNames() == null ? null : getArgumentNames().size();
    }

    public default LambdaExpr getLambdaExpr() { return null; }
}
