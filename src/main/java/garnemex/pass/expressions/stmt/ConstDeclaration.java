/*
 * Handles a constant declaration in three passes that share symbolPageIdx.
 * executeMetaRegistrations defines the name in the root or current scope with a constant holder.
 * executePrepass runs the initializer's prepass and marks the symbol defined. evaluate computes
 * the value, stores it in the holder and, outside function mode, records an assignment side
 * effect. evaluate reads symbolPageIdx directly, so it must run only after registration has
 * succeeded.
 */
package garnemex.pass.expressions.stmt;

import garnemex.common.diagnostics.AsmError;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.expressions.expr.ExprNode;
import garnemex.pass.sideeffect.SESymbolAssignment;
import garnemex.pass.valueholder.ConstantValueHolder;
import garnemex.pass.valueholder.IValueHolder;
import garnemex.pass.values.Value;
import garnemex.state.EvaluationState;
import garnemex.state.scope.SymbolScope;
import garnemex.state.scope.symboltable.ISymbolPageIdx;
import garnemex.state.scope.symboltable.SymbolStatus;

public class ConstDeclaration extends StmtNode {

    private String name;
    private ExprNode expr;
    private boolean isFunctionMode;
    private ISymbolPageIdx symbolPageIdx;



    public ConstDeclaration(String name, ExprNode expr, boolean isFunctionMode, SourceRange range) {
        super(range);
        this.name = name;
        this.expr = expr;
        this.isFunctionMode = isFunctionMode;
    }



    @Override
    public String toString() {
        return "ConstDeclaration";
    }



    @Override
    public void executeMetaRegistrations(EvaluationState state) {

        // A leading '@' picks the root scope and is stripped from the stored name. For example,
        // "@max" is defined as "max" in the root scope, while "max" goes into the current scope.
        boolean useGlobalScope = name.startsWith("@");
        String actualName = useGlobalScope ? name.substring(1) : name;

        SymbolScope scope = state.scopeMgr.getRootOrCurrentScope(useGlobalScope);
        // On a duplicate, the error quotes the name as written, including any '@', and
        // symbolPageIdx stays null.
        if(scope.isDefined(actualName)) {
            state.diagnosticMgr.add(new AsmError("The symbol '" + name + "' is already defined", range));
            return;
        }

        symbolPageIdx = scope.define(actualName, ConstantValueHolder.initializer);
    }



    @Override
    public void executePrepass(EvaluationState state) {
        expr.executePrepass(state);
        // A null index means registration hit a duplicate, so the status is left untouched. The
        // initializer's prepass still runs.
        if(symbolPageIdx != null)
            symbolPageIdx.setStatus(SymbolStatus.defined);
    }



    @Override
    public Value evaluate(EvaluationState state) {

        Value val = expr.evaluate(state);
        // The value is still stored and returned below; invalid content only raises the flag on
        // the side-effect manager.
        if(val.isInvalidOrInvalidContent())
            state.sideeffectMgr.setInvalidSideEffectsDuringFunctionEvaluation();

        IValueHolder valueHolder = symbolPageIdx.getValueHolder();
        // The holder is updated at once with no side effect. The explicit SESymbolAssignment below
        // is the only recorded side effect, and function mode skips it.
        valueHolder.setWithoutSideEffect(val);

        if(!isFunctionMode)
            state.sideeffectMgr.addSideEffect(new SESymbolAssignment(val, valueHolder));

        return val;
    }
}
