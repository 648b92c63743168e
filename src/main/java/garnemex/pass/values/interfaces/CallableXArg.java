/*
 * Adapts plain Java lambdas with zero, one or two arguments to the ICallable interface, so
 * built-in functions can be called like script callables. Each argument-taking constructor stores
 * one lambda together with the matching argument names. The array-based call skips the control
 * arguments and dispatches on the remaining count to the direct overloads. Those overloads then
 * invoke the stored lambda.
 */
package garnemex.pass.values.interfaces;

import java.util.Arrays;
import java.util.List;

import garnemex.common.exceptions.AsmErrorException;
import garnemex.nonasm.util.functions.Func2;
import garnemex.nonasm.util.functions.Func3;
import garnemex.nonasm.util.functions.Func4;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.expressions.expr.LambdaExpr;
import garnemex.pass.values.Value;
import garnemex.state.EvaluationState;

public class CallableXArg implements ICallable {

    public CallableXArg(List<String> argNames) {
        this.argNames = argNames;
    }

    public CallableXArg(String arg0, Func2<EvaluationState, SourceRange, Value> func0arg) {
        // The name passed in is not recorded, so the argument list is empty and isCallable accepts
        // only zero arguments.
        this.argNames = Arrays.asList();
        this.func0arg = func0arg;
    }
    public CallableXArg(String arg0, Func3<Value, EvaluationState, SourceRange, Value> func1arg) {
        this.argNames = Arrays.asList(arg0);
        this.func1arg = func1arg;
    }
    public CallableXArg(String arg0, String arg1, Func4<Value, Value, EvaluationState, SourceRange, Value> func2arg) {
        this.argNames = Arrays.asList(arg0, arg1);
        this.func2arg = func2arg;
    }

    private List<String> argNames;

    private Func2<EvaluationState, SourceRange, Value> func0arg = null;
    private Func3<Value, EvaluationState, SourceRange, Value> func1arg = null;
    private Func4<Value, Value, EvaluationState, SourceRange, Value> func2arg = null;

    @Override
    public boolean isCallable() {
        return true;
    }

    @Override
    public boolean isCallable(int argumentCount) {
        // Matches only when the argument count equals the number of argument names.
        return argumentCount == this.argNames.size();
    }

    @Override
    public Value call(int noOfControlArguments, Value[] arguments, EvaluationState state, SourceRange range) {
        // The trailing arguments after the control arguments are passed on, e.g. 3 arguments with
        // 1 control argument gives 2 call arguments.
        int noOfCallArguments = arguments.length - noOfControlArguments;

        // More than two call arguments ends in an error, as does a negative count when the control
        // arguments outnumber the array.
        if (noOfCallArguments == 0) return call(state, range);
        else if (noOfCallArguments == 1) return call(arguments[noOfControlArguments+0], state, range);
        else if (noOfCallArguments == 2) return call(arguments[noOfControlArguments+0], arguments[noOfControlArguments+1], state, range);
        else throw new AsmErrorException("Invalid number of arguments.", range);
    }

    @Override
    public Value call(Value[] arguments, EvaluationState state, SourceRange range) {
        // With no control arguments, every array element becomes a call argument.
        return call(0, arguments, state, range);
    }

    /**
     * These overloads bypass the array dispatch and call the lambda set by the constructor. At
     * most one of the three function fields is set per instance.
     */
    @Override public Value call(EvaluationState state, SourceRange r) { 
        return func0arg.apply(state, r); 
    }
    @Override public Value call(Value arg1, EvaluationState state, SourceRange r) { 
        return func1arg.apply(arg1, state, r); 
    }
    @Override public Value call(Value arg1, Value arg2, EvaluationState state, SourceRange r) { 
        return func2arg.apply(arg1, arg2, state, r); 
    }

    @Override
    public List<String> getArgumentNames() {
        return this.argNames;
    }

    @Override
    public Integer noOfCallArguments() {
        // Gives the length of the argument name list, e.g. 2 for the two-argument constructor, or
        // null when no list was given.
        return getArgumentNames() == null ? null : getArgumentNames().size();
    }

    @Override
    public LambdaExpr getLambdaExpr() {
        return null;
    }

    
}
