/*
 * Tracks whether the action has run yet and its value.
 */
package garnemex.pass.expressions.expr.foreach;

import garnemex.pass.values.Value;

public class ForeachEvaluatorState {
    public boolean isFirst = true;
    public Value current = null;
}
