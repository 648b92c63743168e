/*
 * Holds two expression nodes, a and b, as a plain pair.
 */
package garnemex.pass.expressions.expr.misc;

import garnemex.pass.expressions.expr.ExprNode;

public class ExprPair {

    public ExprNode a;
    public ExprNode b;

    public ExprPair(ExprNode a, ExprNode b) {
        this.a = a;
        this.b = b;
    }

}
