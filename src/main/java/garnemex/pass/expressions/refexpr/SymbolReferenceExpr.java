/*
 * Resolves a plain symbol name during prepass and reports misuse; a leading '@' looks the name up
 * from the root scope instead of the current one. The symbol found is kept so getValueHolder can
 * return its holder later, so the prepass must come first.
 */
package garnemex.pass.expressions.refexpr;

import garnemex.common.diagnostics.AsmError;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.valueholder.IValueHolder;
import garnemex.state.EvaluationState;
import garnemex.state.ScopePosition;
import garnemex.state.scope.symboltable.ISymbolPageIdx;
import garnemex.state.scope.symboltable.SymbolStatus;

public class SymbolReferenceExpr implements IReferenceExpr {

    private SourceRange range;
    private boolean isRootScope;
    private String name;
    private ISymbolPageIdx symbolPageIdx;

    public SymbolReferenceExpr(String name, SourceRange range) {
        this.range = range;
        // For @foo, isRootScope is true and name is foo, while rawName keeps @foo for
        // ExprCommaList.getIdList.
        isRootScope = name.startsWith("@");
        this.name = isRootScope ?  name.substring(1) : name;
        rawName = name;
    }
    public String rawName;

    @Override
    public SourceRange getSourceRange() {
        return range;
    }

    @Override
    public void executePrepass(EvaluationState s, ReferenceOperation refOp) {
        symbolPageIdx = s.scopeMgr.getRootOrCurrentScope( isRootScope).get(name);
        if (symbolPageIdx == null) {
            s.diagnosticMgr.add(new AsmError( "Unknown symbol '" + name + "'", range));
            // symbolPageIdx stays null here, and the checks below are skipped.
            return;
        }

        var definedScopePosition = symbolPageIdx.getScopePosition();
        var currentScopePosition = s.scopeMgr.getCurrentScope().getScopePosition();

        // An undefined symbol is an error only inside a namespace or when the reference sits at
        // the same kind of scope position as the definition; other positions may refer to symbols
        // defined later.
        if(symbolPageIdx.getStatus() == SymbolStatus.undefined && (currentScopePosition == ScopePosition.inNamespace || definedScopePosition == currentScopePosition)){
            s.diagnosticMgr.add(new AsmError( "Reference to not yet defined symbol '" + name + "'", range));
        }

        // Inside a lambda, a symbol defined outside a lambda is accepted only when it lives in the
        // system namespace's symbol table.
        if( currentScopePosition == ScopePosition.inLambdaExpression
                && definedScopePosition != ScopePosition.inLambdaExpression
            && symbolPageIdx.getSymbolTable() != s.namespaceMgr.getSystemNamespace().getScope().getSymbolTable()){
            s.diagnosticMgr.add(new AsmError("In current version, you can only refer to symbols in the global symboltable from a lambda expression. " +
                    "This mean you can't reference symbols defined inside a macro, function, for loop, etc. since they can be removed while the lambda still lives.", range));
        }
    }


    @Override
    public IValueHolder getValueHolder(EvaluationState s) {
        return symbolPageIdx.getValueHolder();
    }
}
