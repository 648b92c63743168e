/*
 * Wraps a value in a read-only holder. The one-argument constructor always locks the value, while
 * the two-argument one lets the caller choose, and the shared initializer creates a locked holder
 * with a null value.
 */
package garnemex.pass.valueholder;

import garnemex.pass.expressions.refexpr.ReferenceOperation;
import garnemex.pass.values.Value;
import garnemex.state.scope.symboltable.ISymbolInitializer;

public class ConstantValueHolder extends ValueHolder {

    public static ISymbolInitializer initializer =
            page -> new ConstantValueHolder(null);

    public ConstantValueHolder(Value value) {
        super(value, ReferenceOperation.read, true);
    }

    public ConstantValueHolder(Value value, boolean lockValue) {
        super(value, ReferenceOperation.read, lockValue);
    }
}
