/*
 * Turns an anonymous function, given as argument names and a body, into a callable value. The
 * prepass creates the function, wraps it and prepasses it. Evaluation returns that same callable
 * value every time.
 */
package garnemex.pass.expressions.expr;

import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.parsing.sourcelocation.misc.StringRangeList;
import garnemex.pass.values.CallableValue;
import garnemex.pass.values.Value;
import garnemex.state.EvaluationState;

public class LambdaExpr extends ExprNode{
    public StringRangeList argIds;
    public ExprNode expr;
    private CallableValue value;

    public LambdaExpr(StringRangeList argIds, ExprNode expr, SourceRange r) {
        super(r);
        this.argIds = argIds;
        this.expr = expr;
    }

    @Override
    public void executePrepass(EvaluationState state){
        // Each prepass creates a new function and value, replacing any earlier one. Until the
        // prepass runs, evaluate returns null.
        LambdaFunction lambdaFunction = new LambdaFunction(argIds, expr, range);
        this.value = new CallableValue(lambdaFunction);
        lambdaFunction.executePrepass(state);
    }

    @Override
    public Value evaluate(EvaluationState state) {
        return value;
    }
}
