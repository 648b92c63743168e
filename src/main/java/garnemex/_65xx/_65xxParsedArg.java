package garnemex._65xx;

import garnemex.pass.expressions.expr.ExprNode;

/**
 * A mnemonic's or pseudo command's argument as _65xxArgParser read it: the addressing mode given by
 * the syntax and its expressions. expr1 is the operand (null for noArgument); expr2 is only set for
 * zeropageRelative, where it is the branch target.
 */
public class _65xxParsedArg {
    public final _65xxArgType type;
    public final ExprNode expr1;
    public final ExprNode expr2;

    public _65xxParsedArg(_65xxArgType type, ExprNode expr1, ExprNode expr2) {
        this.type = type;
        this.expr1 = expr1;
        this.expr2 = expr2;
    }
}
