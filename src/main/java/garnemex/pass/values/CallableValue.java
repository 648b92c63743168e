/*
 * Wraps an ICallable so it can be stored and passed around as a value. Every call overload and
 * every query forwards unchanged to the wrapped callable. The static table gives identity equality
 * and a "call" function. The value reports itself as always locked, and lock does nothing.
 */
package garnemex.pass.values;

import java.util.List;

import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.expressions.expr.LambdaExpr;
import garnemex.pass.function.Function;
import garnemex.pass.function.special.ValFunction2Arg;
import garnemex.pass.function.table.FunctionTable;
import garnemex.pass.function.table.StdFunctionTable;
import garnemex.pass.values.interfaces.ICallable;
import garnemex.state.EvaluationState;

public class CallableValue extends Value {

    static FunctionTable functions = new StdFunctionTable(getStandardFunctions());
    public static CallableValue invalid = new CallableValue();
    private ICallable callable;


    static {
        // == compares object identity, so two separate CallableValue objects are unequal even when
        // they wrap the same callable.
        functions.add(new ValFunction2Arg("==", BooleanValue.invalid, (v1, v2, range) ->
                BooleanValue.get(v1 == v2)));

        functions.add(new ValFunction2Arg("!=", BooleanValue.invalid, (v1, v2, range) ->
                BooleanValue.get(v1 != v2)));

        functions.add(new Function("call", null,  InvalidValue.instance) {
            @Override
            public Value execute(Value[] callArgs, EvaluationState state, SourceRange range) {
                // callArgs[0] is the value the function is invoked on. The full array is forwarded
                // with 1 as the first parameter of the call(int, ...) overload.
                return callArgs[0].call(1, callArgs, state, range);
            }
        });
    }


    /**
     * The invalid instance holds no callable.
     */
    private CallableValue() {
        setInvalid();
    }

    public CallableValue(ICallable callable) {
        this.callable = callable;
    }

    @Override
    public String getType() {
        return "CallableValue";
    }

    @Override
    public boolean hasString() {
        return true;
    }

    @Override
    public String getString(SourceRange range) {
        if (isInvalid()) {
            return "<<Invalid CallableValue\u00aa>>";
        } else {
            return "<CallableValue>";
        }
    }

    @Override
    public FunctionTable getFunctions() {
        return functions;
    }

    /**
     * Nothing is stored to lock, so this is a no-op, and isLocked always reports true.
     */
    @Override
    public void lock(SourceRange range) {

    }

    @Override
    public boolean isLocked() {
        return true;
    }

    /**
     * The overrides from here down add no argument checks of their own. Counts, errors and results
     * all come from the wrapped callable.
     */
    @Override
    public boolean isCallable() {
        return callable.isCallable();
    }

    @Override
    public boolean isCallable(int argCount) {
        return callable.isCallable(argCount);
    }

    @Override
    public Value call(int noOfControlArguments, Value[] args, EvaluationState state, SourceRange range) {
        return callable.call(noOfControlArguments, args, state, range);
    }

    @Override
    public Value call(Value[] args, EvaluationState state, SourceRange range) {
        return callable.call(args, state, range);
    }

    @Override
    public Value call(EvaluationState state, SourceRange range) {
        return callable.call(state, range);
    }

    @Override
    public Value call(Value arg1, EvaluationState state, SourceRange range) {
        return callable.call(arg1, state, range);
    }

    @Override
    public Value call(Value arg1, Value arg2, EvaluationState state, SourceRange range) {
        return callable.call(arg1, arg2, state, range);
    }

    @Override
    public List<String> getArgumentNames() {
        return callable.getArgumentNames();
    }

    @Override
    public LambdaExpr getLambdaExpr() {
        return callable.getLambdaExpr();
    }

    @Override
    public Integer noOfCallArguments() {
        return callable.noOfCallArguments();
    }
}
