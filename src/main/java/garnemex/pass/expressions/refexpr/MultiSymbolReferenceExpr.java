/*
 * Resolves a name followed by a run of '+' or '-' to a symbol during prepass. The run becomes a
 * signed step count for the current scope's getMultiSymbol, and getValueHolder reads the symbol
 * found there, so the prepass must run first.
 */
package garnemex.pass.expressions.refexpr;

import garnemex.common.diagnostics.AsmError;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.valueholder.IValueHolder;
import garnemex.state.EvaluationState;
import garnemex.state.scope.symboltable.ISymbolPageIdx;

public class MultiSymbolReferenceExpr implements IReferenceExpr {

    private SourceRange range;
    private String fullName;
    private ISymbolPageIdx symbolIdx;

    public MultiSymbolReferenceExpr(String name, SourceRange range) {
        this.range = range;
        this.fullName = name;
    }

    @Override
    public void executePrepass(EvaluationState s, ReferenceOperation refOp) {
        boolean backward = fullName.endsWith("-");
        if (!backward && !fullName.endsWith("+")) {
            s.diagnosticMgr.add(new AsmError("Missing direction on multilabel reference '" + fullName + "'", range));
            return;
        }

        // each trailing '-' steps one label back, each trailing '+' one label forward
        int idx = fullName.length() - 1;
        // Worked values: x+ gives 1 and x++ gives 2, while x- gives 0 and x-- gives -1. The loops
        // stop before index 0, so the first character always stays in the name.
        int dir = 1;
        if(backward){
            dir = 0;
            idx--;
            while(idx > 0 && fullName.charAt(idx) == '-'){
                dir--;
                idx--;
            }
        } else {
            dir = 1;
            idx--;
            while(idx > 0 && fullName.charAt(idx) == '+'){
               dir++;
               idx--;
            }
        }

        String name = fullName.substring(0, idx + 1);
        symbolIdx = s.scopeMgr.getCurrentScope().getMultiSymbol( name, dir);

        // On failure symbolIdx stays null after the error is reported.
        if (symbolIdx == null){
            s.diagnosticMgr.add(new AsmError("Unknown symbol '" + fullName + "'", range));
        }
    }

    @Override
    public IValueHolder getValueHolder( EvaluationState s) {
        return symbolIdx.getValueHolder();
    }

    @Override
    public String toString() {
        return "MultiLabelReference(" + fullName + ")";
    }

    @Override
    public SourceRange getSourceRange() {
        return range;
    }
}
