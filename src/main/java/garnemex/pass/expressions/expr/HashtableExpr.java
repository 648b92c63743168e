/*
 * Builds a hashtable from a literal list of key/value expression pairs. Each key is evaluated to a
 * string and each value to a Value, in source order.
 */
package garnemex.pass.expressions.expr;

import java.util.List;

import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.expressions.expr.misc.ExprPair;
import garnemex.pass.values.HashtableValue;
import garnemex.pass.values.Value;
import garnemex.state.EvaluationState;

public class HashtableExpr extends ExprNode{
    private List<ExprPair> kvpairs;
    public HashtableExpr(List<ExprPair> kvpairs, SourceRange r){
        super(r);
        this.kvpairs=kvpairs;
    }

    @Override
    public void executePrepass(EvaluationState state){
        for(int i=0;i<kvpairs.size();i++){
            kvpairs.get(i).a.executePrepass(state);
            kvpairs.get(i).b.executePrepass(state);
        }
    }

    @Override
    public Value evaluate(EvaluationState state) {
        HashtableValue retValue = new HashtableValue();
        for(int i=0;i<kvpairs.size();i++){
            ExprPair keyValuePair = kvpairs.get(i);
            // Pairs are evaluated left to right, with the key before the value. If a key repeats,
            // putValue is called again with the later value and HashtableValue decides the result.
            String id = keyValuePair.a.evaluate(state).getString(keyValuePair.a.range);
            Value value = keyValuePair.b.evaluate(state);
            retValue.putValue(id, value);
        }
        return retValue;
    }

}
