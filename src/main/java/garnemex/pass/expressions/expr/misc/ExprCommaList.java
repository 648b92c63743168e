/*
 * Holds a parsed comma-separated expression list with its delimiter ranges and trailing-comma
 * flag, built through chained setters. One reader accepts only a lone expression; the other turns
 * a list of plain symbol references into names.
 */
package garnemex.pass.expressions.expr.misc;

import java.util.ArrayList;

import garnemex.common.diagnostics.AsmError;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.parsing.sourcelocation.misc.StringRange;
import garnemex.parsing.sourcelocation.misc.StringRangeList;
import garnemex.pass.expressions.expr.DeReference;
import garnemex.pass.expressions.expr.ExprNode;
import garnemex.pass.expressions.refexpr.SymbolReferenceExpr;
import garnemex.state.EvaluationState;

public class ExprCommaList {
    public boolean trailingComma = false;
    public SourceRange startRange = null;
    public SourceRange endRange = null;
    public ArrayList<ExprNode> list = new ArrayList<>();

    public ExprCommaList add(ExprNode expr) {
        list.add(expr);
        return this;
    }

    public ExprCommaList setRanges(SourceRange startRange, SourceRange endRange) {
        this.startRange = startRange;
        this.endRange = endRange;
        return this;
    }

    public ExprCommaList setTrailingComma(boolean trailingComma) {
        this.trailingComma = trailingComma;
        return this;
    }

    /**
     * Returns the sole element only when the list has exactly one expression and no trailing
     * comma. Otherwise it reports a syntax error and returns null: at startRange when empty, at
     * endRange for one element with a trailing comma, and at the second element when there are two
     * or more, as in (a, b) pointing at b.
     */
    public ExprNode GetUnparentExprOrTuppleExpr(EvaluationState s) {
        if (list.size() == 1 && !trailingComma)
            return list.get(0);
        if (list.isEmpty()) {
            s.diagnosticMgr.add(new AsmError("Syntax error", startRange));
            return null;
        }
        if (list.size() == 1 && trailingComma) {
            s.diagnosticMgr.add(new AsmError("Syntax error", endRange));
            return null;
        } else {
            s.diagnosticMgr.add(new AsmError("Syntax error", list.get(1).getSourceRange()));
            return null;
        }
    }

    /**
     * Stops at the first element that is not a dereferenced plain symbol and returns the names
     * gathered so far, so a, 1, b yields [a] plus one error.
     */
    public StringRangeList getIdList(EvaluationState s) {
        var idList = new StringRangeList();
        for (var expr : list) {
            if (!(expr instanceof DeReference)) {
                s.diagnosticMgr.add(new AsmError("Invalid argument", expr.getSourceRange()));
                return idList;
            }
            var dr = (DeReference) expr;
            if (!(dr.referenceExpr instanceof SymbolReferenceExpr)) {
                s.diagnosticMgr.add(new AsmError("Invalid argument", dr.getSourceRange()));
                return idList;
            }
            var ref = (SymbolReferenceExpr) dr.referenceExpr;
            // rawName keeps any leading '@', so @x is listed as @x.
            idList.add(new StringRange(ref.rawName, ref.getSourceRange()));
        }
        return idList;
    }
}
