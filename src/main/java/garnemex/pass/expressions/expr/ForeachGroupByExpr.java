/*
 * Evaluates a foreach comprehension that groups values. On every iteration the group expression is
 * turned into a string key, and the value expression's result is appended to that key's list.
 * After the loop each key becomes a hashtable entry holding a list of its values in iteration
 * order. ForeachEvaluator drives both the prepass and the evaluation, calling a callback once per
 * iteration so the expressions see the loop variables.
 */
package garnemex.pass.expressions.expr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import garnemex.common.diagnostics.AsmError;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.parsing.sourcelocation.misc.StringRange;
import garnemex.pass.expressions.expr.foreach.ForeachBlock;
import garnemex.pass.expressions.expr.foreach.ForeachEvaluator;
import garnemex.pass.expressions.refexpr.SymbolReferenceExpr;
import garnemex.pass.values.HashtableValue;
import garnemex.pass.values.ListValue;
import garnemex.pass.values.Value;
import garnemex.state.EvaluationState;

public class ForeachGroupByExpr extends ExprNode{
    private ExprNode valueExpr, groupByExpr;
    private ForeachEvaluator foreachEval;

    public ForeachGroupByExpr(ExprNode valueExpr, ExprNode groupByExpr, ForeachBlock foreachBlock, SourceRange r){
        super(r);
        this.valueExpr = valueExpr;
        this.groupByExpr = groupByExpr;
        this.foreachEval = new ForeachEvaluator(foreachBlock);
        // With no value expression and one iteration variable in the innermost block, that
        // variable is the value. With more variables, valueExpr stays null and the prepass
        // reports it.
        if(this.valueExpr==null){
            ForeachBlock innermost = foreachBlock.getInnermost();
            if(innermost.iterIds.size()==1){
                StringRange iterId = innermost.iterIds.get(0);
                this.valueExpr = new DeReference(new SymbolReferenceExpr(iterId.string, iterId.range));
            }
        }
    }

    @Override
    public void executePrepass(EvaluationState state){
        if(valueExpr==null)
            state.diagnosticMgr.add(new AsmError("A value expression is needed before groupby when the innermost foreach has several variables", range));
        foreachEval.executePrepass(state, () -> {
            if(valueExpr!=null) valueExpr.executePrepass(state);
            groupByExpr.executePrepass(state);
        });
    }

    @Override
    public Value evaluate(EvaluationState state) {
        // A Java map collects the groups first because each list grows during the loop. For
        // example, keys "a", "b", "a" for values 1, 2, 3 give a:[1,3] and b:[2].
        Map<String, ArrayList<Value>> groups = new HashMap<>();
        boolean success = foreachEval.evaluate(state, () -> {
            Value groupName = groupByExpr.evaluate(state);
            // Groups are compared by the string that getString returns, and that call uses the
            // group expression's range.
            String groupNameKey = groupName.getString(groupByExpr.range);
            ArrayList<Value> list = groups.get(groupNameKey);
            if(list==null) groups.put(groupNameKey, list=new ArrayList<>());
            list.add(valueExpr.evaluate(state));
        });
        // If the loop reports failure, the partly collected groups are discarded and the shared
        // invalid hashtable is returned.
        if(!success) return HashtableValue.invalid;

        HashtableValue hashtable = new HashtableValue();
        // HashMap iteration order is unspecified, so the groups are inserted into the hashtable in
        // no guaranteed order.
        for(Map.Entry<String, ArrayList<Value>> entry : groups.entrySet()){
            ListValue l = new ListValue(entry.getValue().iterator());
            hashtable.putValue(entry.getKey(), l);
        }
        
        return hashtable;
    }

}
