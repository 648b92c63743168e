/*
 * Folds a foreach loop into a single value. The prepass opens a child scope holding one reduce
 * variable, prepasses the expressions there, and restores the outer scope. Each evaluation swaps
 * in a fresh page of that scope's symbol table and updates the variable on every iteration with
 * the reduce expression. It then reads the final value and puts the previous page back. Without a
 * start value, the evaluator's first current item seeds the variable.
 */
package garnemex.pass.expressions.expr;

import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.parsing.sourcelocation.misc.StringRange;
import garnemex.pass.expressions.expr.foreach.ForeachBlock;
import garnemex.pass.expressions.expr.foreach.ForeachEvaluator;
import garnemex.pass.expressions.expr.foreach.ForeachEvaluatorState;
import garnemex.pass.valueholder.IValueHolder;
import garnemex.pass.valueholder.VariableValueHolder;
import garnemex.pass.values.InvalidValue;
import garnemex.pass.values.Value;
import garnemex.state.EvaluationState;
import garnemex.state.scope.SymbolScope;
import garnemex.state.scope.symboltable.ISymbolPageIdx;
import garnemex.state.scope.symboltable.ISymbolTable;
import garnemex.state.scope.symboltable.SymbolStatus;
import garnemex.state.scope.symboltable.SymbolTable;

public class ForeachReduceExpr extends ExprNode{
    private ExprNode startValueExpr;
    private StringRange reduceId;
    private ExprNode reduceExpr;
    private ISymbolTable symbolTable;
    private ForeachEvaluator foreachEval;
    /**
     * This is the reduce variable's slot in the child scope's table, set by the prepass. evaluate
     * reads and writes the variable only through it.
     */
    ISymbolPageIdx reduceVarPageIdx;

    public ForeachReduceExpr(ExprNode startValueExpr, StringRange reduceId, ExprNode reduceExpr, ForeachBlock foreachBlock, SourceRange r){
        super(r);
        this.foreachEval = new ForeachEvaluator(foreachBlock);
        this.startValueExpr = startValueExpr;
        this.reduceExpr = reduceExpr;
        this.reduceId = reduceId;
    }

    @Override
    public void executePrepass(EvaluationState state){
        // The start value is optional
        if(startValueExpr!=null) startValueExpr.executePrepass(state);
   
        // The reduce variable lives in its own child scope so reduceExpr can refer to it. The
        // outer scope is restored once the prepass is done.
        SymbolScope scope = state.scopeMgr.getCurrentScope();
        SymbolTable symbolTable = new SymbolTable();
        SymbolScope newScope = new SymbolScope(scope, symbolTable);
        state.scopeMgr.setCurrentScope(newScope);
        
        // If the name already exists in the new scope, the given message is reported at the reduce
        // identifier's range.
        reduceVarPageIdx = newScope.defineErrorIfExist(reduceId.string, 
                                            VariableValueHolder.initializer, 
                                            state, 
                                            "Symbol already defined: " + reduceId.string,
                                            reduceId.range);
        reduceVarPageIdx.setStatus(SymbolStatus.defined);
        
        this.symbolTable = symbolTable;

        if(startValueExpr!=null) startValueExpr.executePrepass(state);
        foreachEval.executePrepass(state, () -> {
            reduceExpr.executePrepass(state);
        });
        state.scopeMgr.setCurrentScope(scope);
    }

    @Override
    public Value evaluate(EvaluationState state) {
        // A fresh page gives this evaluation its own storage for the reduce variable, so an
        // evaluation started during another one does not overwrite it. The saved page is put back
        // before returning.
        IValueHolder[] reducePage = symbolTable.replaceCurrentPage(symbolTable.createPage());
        boolean success;
        if(startValueExpr!=null){
            // For example, with start value 0 and a reduce expression adding each item to the
            // variable, items 1, 2, 3 leave the variable at 1, then 3, then 6.
            reduceVarPageIdx.getValueHolder().setWithoutSideEffect(startValueExpr.evaluate(state));
            success = foreachEval.evaluate(state, () -> {
                Value newReduceValue = reduceExpr.evaluate(state);
                reduceVarPageIdx.getValueHolder().setWithoutSideEffect(newReduceValue);
            });
        }else{
            // Without a start value, the first item is stored as is and reduceExpr runs only from
            // the second item on. Adding over 1, 2, 3 then gives 1, 3, 6.
            ForeachEvaluatorState evaluatorState = new ForeachEvaluatorState();
            success = foreachEval.evaluate(state, evaluatorState, () -> {
                if(evaluatorState.isFirst) reduceVarPageIdx.getValueHolder().setWithoutSideEffect(evaluatorState.current);
                else {
                    Value newReduceValue = reduceExpr.evaluate(state);
                    reduceVarPageIdx.getValueHolder().setWithoutSideEffect(newReduceValue);
                }
            });
        }
        // The value is read before the page is swapped back, because restoring the page changes
        // what the slot refers to.
        Value reduceValue = reduceVarPageIdx.getValueHolder().getWithoutSideeffect();
        // The page is restored before the failure check, so it is put back on both the success
        // path and the failure path.
        symbolTable.setCurrentPage(reducePage);
        if(!success) return InvalidValue.instance;
        return reduceValue;
    }
}
