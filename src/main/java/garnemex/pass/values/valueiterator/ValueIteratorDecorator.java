/*
 * Produces values lazily from a supplier, asking it at most once per element. The result is cached
 * until next consumes it, and a null result marks the end. The wrapped iterator is consulted only
 * for invalid content.
 */
package garnemex.pass.values.valueiterator;

import garnemex.nonasm.util.functions.Func0;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.values.Value;

public class ValueIteratorDecorator implements IValueIterator {
    private SourceRange range;
    private IValueIterator iterator;
    private Value next = null;
    private boolean nextIsUpdated = false;
    private Func0<Value> calculateNext;

    public ValueIteratorDecorator(IValueIterator iterator, SourceRange range, Func0<Value> calculateNext) {
        this.iterator = iterator;
        this.calculateNext = calculateNext;
    }

    private void ensureNextIsUpdated() {
        if(!nextIsUpdated) {
            next = calculateNext.apply();
            nextIsUpdated = true;
        }
    }

    @Override
    public boolean hasNext() {
        ensureNextIsUpdated();
        return next != null;
    }

    @Override
    public Value next(SourceRange range) {
        ensureNextIsUpdated();
        // Clearing the flag makes the following hasNext or next ask calculateNext again; after the
        // end is reached, next returns null.
        nextIsUpdated = false;
        return next;
    }

    @Override
    public boolean hasInvalidContent() {
        return iterator.hasInvalidContent();
    }
}
