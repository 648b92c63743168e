/*
 * Presents several value iterators as one sequence, draining each in list order before moving on.
 * Before every hasNext and next, the index is moved past iterators that have no elements left.
 * Invalid content is reported if any member reports it.
 */
package garnemex.pass.values.valueiterator;

import java.util.List;

import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.values.Value;

public class ChainValueIterator implements IValueIterator {
    private int idx;
    private List<IValueIterator> chain;

    public ChainValueIterator(List<IValueIterator> chain) {
        idx = 0;
        this.chain = chain;
    }

    @Override
    public boolean hasNext() {
        skipEmptyIters();
        if(idx >= chain.size()) {
            return false;
        }
        return chain.get(idx).hasNext();
    }

    @Override
    public Value next(SourceRange range) {
        skipEmptyIters();
        // Call only after hasNext returned true: once every iterator is drained, idx equals
        // chain.size() and get throws.
        return chain.get(idx).next(range);
    }

    /**
     * Leaves idx at the first iterator with elements left, or at chain.size() when all are
     * drained; for member sizes 0, 2, 1 the first call moves idx from 0 to 1.
     */
    private void skipEmptyIters() {
        while(idx < chain.size() && !chain.get(idx).hasNext()) {
            idx++;
        }
    }


    @Override
    public boolean hasInvalidContent() {
        for(IValueIterator iterator : chain) {
            if(iterator.hasInvalidContent()) {
                return true;
            }
        }
        return false;
    }
}
