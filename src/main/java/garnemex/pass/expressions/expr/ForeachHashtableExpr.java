/*
 * Builds a hashtable from a foreach comprehension. On each iteration it evaluates a key expression
 * and a value expression and stores the pair. Both expressions are prepassed and evaluated through
 * the foreach evaluator so they can see the iteration variables.
 */
package garnemex.pass.expressions.expr;

import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.expressions.expr.foreach.ForeachBlock;
import garnemex.pass.expressions.expr.foreach.ForeachEvaluator;
import garnemex.pass.expressions.expr.misc.ExprPair;
import garnemex.pass.values.HashtableValue;
import garnemex.pass.values.Value;
import garnemex.state.EvaluationState;

public class ForeachHashtableExpr extends ExprNode{
    private ExprPair keyValueExprs;
    private ForeachEvaluator foreachEval;

    public ForeachHashtableExpr(ExprPair keyValueExprs, ForeachBlock foreachBlock, SourceRange r){
        super(r);
        this.keyValueExprs = keyValueExprs;
        this.foreachEval = new ForeachEvaluator(foreachBlock);
    }

    @Override
    public void executePrepass(EvaluationState state){
        foreachEval.executePrepass(state, () -> {
            keyValueExprs.a.executePrepass(state);
            keyValueExprs.b.executePrepass(state);
        });
    }

    @Override
    public Value evaluate(EvaluationState state) {
        HashtableValue retValue = new HashtableValue();
        boolean success = foreachEval.evaluate(state, () -> {
            // The key is evaluated before the value. A key repeated by a later iteration is passed
            // to putValue again, so HashtableValue decides the outcome for duplicates.
            String key = keyValueExprs.a.evaluate(state).getString(keyValueExprs.a.range);
            Value value = keyValueExprs.b.evaluate(state);
            retValue.putValue(key, value);
        });
        // A failed loop discards the partial table and returns the shared invalid hashtable.
        if(!success) return HashtableValue.invalid;
        return retValue;
    }

}
