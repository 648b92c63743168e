/*
 * Declares a variable in three passes that share symbolIdx. Registration defines the name in the
 * root or current scope, and the holder type depends on function mode. The prepass runs the
 * optional initializer's prepass and marks the symbol defined. evaluate assigns the initial value
 * through the holder's own set, which receives the state and range. Unlike the constant form, this
 * class records no side effect itself.
 */
package garnemex.pass.expressions.stmt;

import garnemex.common.diagnostics.AsmError;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.expressions.expr.ExprNode;
import garnemex.pass.valueholder.FunctionVariableValueHolder;
import garnemex.pass.valueholder.IValueHolder;
import garnemex.pass.valueholder.VariableValueHolder;
import garnemex.pass.values.NullValue;
import garnemex.pass.values.Value;
import garnemex.state.EvaluationState;
import garnemex.state.scope.SymbolScope;
import garnemex.state.scope.symboltable.ISymbolPageIdx;
import garnemex.state.scope.symboltable.SymbolStatus;

public class VariableDeclaration extends StmtNode {


    private String name;
    private ExprNode initValueExpr = null;
    private boolean isFunctionMode;

    private ISymbolPageIdx symbolIdx;



    public VariableDeclaration(String name, ExprNode initValueExpr, boolean isFunctionMode, SourceRange range) {
        super(range);
        this.name = name;
        this.initValueExpr = initValueExpr;
        this.isFunctionMode = isFunctionMode;
    }



    @Override
    public void executeMetaRegistrations(EvaluationState state) {

        // A leading '@' selects the root scope; "@x" is defined there as "x".
        boolean useGlobalScope = name.startsWith("@");
        String actualName = useGlobalScope ? name.substring(1) : name;

        SymbolScope scope = state.scopeMgr.getRootOrCurrentScope(useGlobalScope);
        // A duplicate reports an error and leaves symbolIdx null, which the prepass checks for.
        if(scope.isDefined(actualName)) {
            state.diagnosticMgr.add(new AsmError("The symbol '" + name + "' is already defined", range));
            return;
        }

        // Function-mode declarations get a FunctionVariableValueHolder initializer, all others a
        // VariableValueHolder one.
        symbolIdx = scope.define(actualName, isFunctionMode
                ? FunctionVariableValueHolder.initializer
                : VariableValueHolder.initializer);
    }



    @Override
    public void executePrepass(EvaluationState state) {
        // If registration failed, the initializer's prepass is skipped as well as the status
        // change.
        if(symbolIdx == null)
            return;

        if(initValueExpr != null)
            initValueExpr.executePrepass(state);

        symbolIdx.setStatus(SymbolStatus.defined);
    }



    @Override
    public Value evaluate(EvaluationState state) {


        IValueHolder valueHolder = symbolIdx.getValueHolder();
        // A declaration with no initializer evaluates to NullValue.instance and stores that value.
        Value val = (initValueExpr == null) ? NullValue.instance : initValueExpr.evaluate(state);
        valueHolder.set(val, state, range);

        return val;
    }



    @Override
    public String toString() {
        return "VarDeclaration";
    }
}
