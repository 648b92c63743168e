/*
 * Pairs a string and its source range with an expression node; the constructor takes the range
 * before the expression.
 */
package garnemex.pass.expressions.expr.misc;

import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.expressions.expr.ExprNode;

public class StringExprPair {
    public String str;
    public ExprNode expr;
    public SourceRange strRange;

    public StringExprPair(String str, SourceRange strRange, ExprNode expr) {
        this.str = str;
        this.expr = expr;
        this.strRange = strRange;
    }

}
