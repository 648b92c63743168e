/*
 * Adapts a plain Java iterator of values to IValueIterator. A ConcurrentModificationException
 * raised while stepping becomes an AsmErrorException at the given source range. Invalid content is
 * answered by a supplied check, which by default reports false.
 */
package garnemex.pass.values.valueiterator;

import java.util.ConcurrentModificationException;
import java.util.Iterator;

import garnemex.common.exceptions.AsmErrorException;
import garnemex.nonasm.util.functions.Func0;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.values.Value;

public class StdValueIterator implements IValueIterator {
    /**
     * One shared default check, used by the single-argument constructor.
     */
    private static Func0<Boolean> alwaysFalse = () -> false;
    private Iterator<Value> iterator;
    private Func0<Boolean> hasInvalidContentFunc;

    public StdValueIterator(Iterator<Value> iterator, Func0<Boolean> hasInvalidContentFunc) {
        this.iterator = iterator;
        this.hasInvalidContentFunc = hasInvalidContentFunc;
    }

    public StdValueIterator(Iterator<Value> iterator){
        this(iterator, alwaysFalse);
    }

    @Override
    public boolean hasNext() {
        return iterator.hasNext();
    }

    @Override
    public Value next(SourceRange range) {
        try {
            return iterator.next();
        } catch(ConcurrentModificationException e) {
            throw new AsmErrorException("Elements where modified while trying iterate.", range);
        }
    }

    @Override
    public boolean hasInvalidContent() {
        return hasInvalidContentFunc.apply();
    }
}
