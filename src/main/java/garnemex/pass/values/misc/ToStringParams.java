/*
 * Carries the output builder, a set of already visited values, a source range and a container flag
 * through the text building of values.
 */
package garnemex.pass.values.misc;

import java.util.Set;

import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.values.Value;

public record ToStringParams(StringBuilder sb,
                              Set<Value> visited,
                              SourceRange range,
                              boolean isInsideContainer) {
    /**
     * The copy keeps the same builder and visited set, so text and visits recorded through either
     * instance are seen by both; only the flag changes.
     */
    public ToStringParams withIsInsideContainer(boolean isInsideContainer) {
        return new ToStringParams(
                sb,
                visited,
                range,
                isInsideContainer);
    }
}
