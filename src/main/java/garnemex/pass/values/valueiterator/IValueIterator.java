/*
 * Iterator over values whose next receives a source range, with a query for invalid content.
 */
package garnemex.pass.values.valueiterator;

import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.values.Value;

public interface IValueIterator {
    boolean hasNext();
    Value next(SourceRange range);
    boolean hasInvalidContent();
}
