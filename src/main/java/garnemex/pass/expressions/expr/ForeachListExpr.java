/*
 * Builds a list from a foreach comprehension. It evaluates the value expression once per iteration
 * and appends each result in iteration order.
 */
package garnemex.pass.expressions.expr;

import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.expressions.expr.foreach.ForeachBlock;
import garnemex.pass.expressions.expr.foreach.ForeachEvaluator;
import garnemex.pass.values.ListValue;
import garnemex.pass.values.Value;
import garnemex.state.EvaluationState;

public class ForeachListExpr extends ExprNode{
    private ExprNode valueExpr;
    private ForeachEvaluator foreachEval;

    public ForeachListExpr(ExprNode valueExpr, ForeachBlock foreachBlock, SourceRange r) {
        super(r);
        this.foreachEval = new ForeachEvaluator(foreachBlock);
        this.valueExpr = valueExpr;
    }

    @Override
    public void executePrepass(EvaluationState state){
        foreachEval.executePrepass(state, () -> {
            valueExpr.executePrepass(state);
        });
    }

    @Override
    public Value evaluate(EvaluationState state) {
        // The list starts empty, so a loop with no iterations yields an empty list. A failed loop
        // returns the shared invalid list instead of the partial one.
        ListValue retValue = new ListValue(0);
        boolean success = foreachEval.evaluate(state, () -> {
            retValue.add(valueExpr.evaluate(state));
        });
        if(!success) return ListValue.invalid;
        return retValue;
    }

}
