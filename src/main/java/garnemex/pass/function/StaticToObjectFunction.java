/*
 * Adapts a function to a call form that carries one extra leading argument. The extra argument is
 * dropped before the call is delegated. Name and invalid-argument handling pass straight through
 * to the wrapped function.
 */
package garnemex.pass.function;

import java.util.Arrays;

import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.values.Value;
import garnemex.state.EvaluationState;

public class StaticToObjectFunction implements IFunction {

    private IFunction staticFunc;


    public StaticToObjectFunction(IFunction staticFunc) {
        this.staticFunc = staticFunc;
    }


    /**
     * Removes element 0, so [obj, a, b] becomes [a, b]. An empty array makes copyOfRange throw,
     * because its start index 1 exceeds the length 0.
     */
    private Value[] adaptArguments(Value[] args) {
        return Arrays.copyOfRange(args, 1, args.length);
    }

    @Override
    public String getName() {
        return staticFunc.getName();
    }

    @Override
    public Integer getNoOfArguments() {
        // Counts the leading argument, so a wrapped arity of 2 is reported as 3.
        return staticFunc.getNoOfArguments() + 1;
    }

    @Override
    public Value getInvalidResult(Value[] args) {
        // The invalid result is computed from the trimmed arguments, matching what execute passes
        // on.
        return staticFunc.getInvalidResult(adaptArguments(args));
    }

    @Override
    public boolean handlesInvalidArguments() {
        return staticFunc.handlesInvalidArguments();
    }

    @Override
    public Value execute(Value[] args, EvaluationState state, SourceRange range) {
        return staticFunc.execute(adaptArguments(args), state, range);
    }


}
