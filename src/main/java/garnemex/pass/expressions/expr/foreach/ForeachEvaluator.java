/*
 * Runs a foreach clause in two phases. executePrepass must come first: it creates one symbol table
 * shared by all nesting levels, opens a scope over it per level, defines the enumerator and loop
 * variables, prepasses every expression and runs the action's prepass once at the innermost level.
 * evaluate then gives the table a fresh page, steps each level's iterators together, stores each
 * step's values in those symbols, and calls the action for each combination that passes every
 * filter.
 */
package garnemex.pass.expressions.expr.foreach;

import garnemex.common.diagnostics.AsmError;
import garnemex.nonasm.util.functions.Action0;
import garnemex.parsing.sourcelocation.misc.StringRange;
import garnemex.pass.expressions.expr.ExprNode;
import garnemex.pass.valueholder.VariableValueHolder;
import garnemex.pass.values.NullValue;
import garnemex.pass.values.NumberValue;
import garnemex.pass.values.Value;
import garnemex.pass.values.valueiterator.IValueIterator;
import garnemex.state.EvaluationState;
import garnemex.state.scope.SymbolScope;
import garnemex.state.scope.symboltable.ISymbolPageIdx;
import garnemex.state.scope.symboltable.ISymbolTable;
import garnemex.state.scope.symboltable.SymbolStatus;
import garnemex.state.scope.symboltable.SymbolTable;

public class ForeachEvaluator {
    /**
     * Null until executePrepass runs; evaluate dereferences it.
     */
    private ISymbolTable symbolTable;
    private ForeachBlock foreach;

    public ForeachEvaluator(ForeachBlock foreach) {
        this.foreach = foreach;
    }


    public ISymbolPageIdx defineInScope(StringRange id, EvaluationState s) {
        ISymbolPageIdx symbolPageIdx = s.scopeMgr.getCurrentScope().defineErrorIfExist(id.string, VariableValueHolder.initializer, s, "Symbol already defined: " + id, id.range);
        // Marking the symbol defined keeps SymbolReferenceExpr from reporting loop variables as
        // not yet defined when the body refers to them.
        symbolPageIdx.setStatus( SymbolStatus.defined);
        return symbolPageIdx;
    }

    public void executePrepass(EvaluationState s, Action0 action) {
        symbolTable = new SymbolTable();
        executePrepass(s, foreach, action);
    }

    private void executePrepass(EvaluationState s, ForeachBlock foreach, Action0 action) {
        if(foreach.iterIds.size() != foreach.iterExprs.size()) {
            // The error is reported at the last iterator expression, and the prepass carries on
            // regardless.
            s.diagnosticMgr.add(new AsmError("Number of itererators does not match the number of variables names", foreach.iterExprs.get(foreach.iterExprs.size()-1).getSourceRange()));
        }

        // These run before this level's scope is entered, so an iterator expression cannot see its
        // own level's variables, only outer levels' ones.
        for(ExprNode expr: foreach.iterExprs)
            expr.executePrepass(s);

        var prior = s.scopeMgr.getCurrentScope();
        // Each level gets its own scope over the shared table, chained to the enclosing scope; the
        // prior scope is restored once this level is done.
        var symbolScope = new SymbolScope(prior, symbolTable);
        s.scopeMgr.setCurrentScope(symbolScope);

        if(foreach.enumerationId!=null)
            foreach.enumeratorSymbolPageIdx = defineInScope(foreach.enumerationId, s);

        int iterIdx = 0;
        foreach.iterVarSymbolPageIdxs = new ISymbolPageIdx[foreach.iterIds.size()];
        for(StringRange id: foreach.iterIds)
            foreach.iterVarSymbolPageIdxs[iterIdx++] = defineInScope(id, s);

        // The filter is prepassed inside the new scope, so it can refer to this level's variables.
        if (foreach.ifExpr != null)
            foreach.ifExpr.executePrepass(s);

        // The action is prepassed once, at the innermost level, where every level's variables are
        // in scope.
        if (foreach.nestedBlock == null)
           action.apply();
        else
           executePrepass(s, foreach.nestedBlock, action);

        s.scopeMgr.setCurrentScope(prior);
    }

    public boolean evaluate(EvaluationState s, Action0 action) {
        return evaluate(s, null, action);
    }

    public boolean evaluate(EvaluationState s, ForeachEvaluatorState foreachState,  Action0 action) {
        var priorPage = symbolTable.replaceCurrentPage(symbolTable.createPage());
        boolean valid = evaluate(s, foreachState, foreach, action);
        symbolTable.setCurrentPage(priorPage);
        return valid;
    }

    /**
     * Returns false at the first invalid iterator or filter value, or when a nested level does.
     * Iterator expressions are evaluated again each time a level is entered, so an inner level can
     * iterate over values taken from outer variables.
     */
    private boolean evaluate(EvaluationState s,  ForeachEvaluatorState foreachState, ForeachBlock foreach, Action0 action) {

        IValueIterator[] iterators = new IValueIterator[foreach.iterExprs.size()];
        int iterExprIdx = 0;
        for(ExprNode iterExpr:foreach.iterExprs){
            var value = iterExpr.evaluate(s);
            if(value.isInvalid())
                return false;
            iterators[iterExprIdx++] = value.getIterator(iterExpr.getSourceRange());
        }

        // The counter rises on every step, filtered ones included: if the filter rejects the first
        // item, the first action call sees enumeration 1.
        for(int enumeration = 0; ; enumeration++){
            if(foreach.enumerationId != null)
                foreach.enumeratorSymbolPageIdx.getValueHolder().setWithoutSideEffect(new NumberValue(enumeration));

            // exhausted iterators yield null until all of them are exhausted
            boolean anyHasNext = false;
            Value last = null;
            for(int i = 0; i < foreach.iterExprs.size(); i++){
                var range = foreach.iterExprs.get(i).getSourceRange();
                var iterator = iterators[i];
                boolean hasNext = iterator.hasNext();
                // Iterators of lengths 2 and 3 give three steps; on the third the first variable
                // holds null.
                last = hasNext ? iterator.next(range) : NullValue.instance;
                anyHasNext |= hasNext;
                foreach.iterVarSymbolPageIdxs[i].getValueHolder().setWithoutSideEffect(last);
            }
            if(!anyHasNext)
                break;

            if (foreach.ifExpr != null) {
                var ifExprResult = foreach.ifExpr.evaluate(s);
                if (ifExprResult.isInvalid()) return false;
                if (!ifExprResult.getBoolean(foreach.ifExpr.getSourceRange())) {

                    continue;
                }
            }

            if (foreach.nestedBlock == null) {
                if(foreachState!=null){
                    // current receives the value of the innermost level's last iterator, and
                    // isFirst is cleared after the first action call across all nesting levels.
                    foreachState.current = last;
                }
                action.apply();
                if(foreachState!=null){
                    foreachState.isFirst = false;
                }
            } else {
                if(!(evaluate(s,foreachState, foreach.nestedBlock, action)))
                    return false;
            }
        }

        return true;
    }

}
