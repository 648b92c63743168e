package garnemex._65xx;

import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.expressions.expr.ExprNode;
import garnemex.pass.values.NumberValue;
import garnemex.pass.values.Value;
import garnemex.pass.values._65xxArgumentValue;
import garnemex.state.EvaluationState;

/**
 * The expression of a mnemonic's or pseudo command's argument. It evaluates to a
 * _65xxArgumentValue holding the addressing mode and the operand values.
 */
public class _65xxArgumentExpr extends ExprNode {

    public final _65xxArgType type;
    /**
     * The operand; null only for noArgument.
     */
    public final ExprNode valueExpr;
    /**
     * The branch target of zeropageRelative; null otherwise.
     */
    public final ExprNode valueExpr2;
    /**
     * When set and the operand's value already is an argument value, that value is the result as
     * it is. This is how a pseudo command's argument reaches a mnemonic in its body: in
     * `lda arg` the plain expression `arg` holds e.g. an immediate argument, so lda gets the
     * immediate mode. Set for plain expressions (unresolvedAbsolute).
     */
    private final boolean passArgumentValues;

    public _65xxArgumentExpr(_65xxArgType type, ExprNode valueExpr, ExprNode valueExpr2, boolean passArgumentValues) {
        super(rangeOf(valueExpr, valueExpr2));
        this.type = type;
        this.valueExpr = valueExpr;
        this.valueExpr2 = valueExpr2;
        this.passArgumentValues = passArgumentValues;
    }

    private static SourceRange rangeOf(ExprNode valueExpr, ExprNode valueExpr2) {
        if (valueExpr == null)
            return null;
        if (valueExpr2 == null)
            return valueExpr.getSourceRange();
        return new SourceRange(valueExpr.getSourceRange(), valueExpr2.getSourceRange());
    }

    @Override
    public void executePrepass(EvaluationState state) {
        if (valueExpr != null)
            valueExpr.executePrepass(state);
        if (valueExpr2 != null)
            valueExpr2.executePrepass(state);
    }

    @Override
    public Value evaluate(EvaluationState state) {
        if (valueExpr == null)
            return _65xxArgumentValue.noArgument;

        Value value = valueExpr.evaluate(state);
        if (passArgumentValues && _65xxArgumentValue.has65xxArg(value))
            return _65xxArgumentValue.get65xxArg(value, range);

        // The second operand is only read by zeropageRelative; zero keeps the value valid otherwise.
        Value value2 = valueExpr2 == null ? NumberValue.zero : valueExpr2.evaluate(state);
        return new _65xxArgumentValue(type, value, value2);
    }
}
