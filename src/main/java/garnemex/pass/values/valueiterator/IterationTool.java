/*
 * Steps several value iterators in lockstep and turns each step into one value. Each step writes
 * an optional running count and then one element per iterator into a caller-supplied results
 * array, starting at startIdx. It then returns whatever func yields. Stepping continues while any
 * iterator still has elements. createIteratorValue wraps that iterator into an IteratorValue.
 */
package garnemex.pass.values.valueiterator;

import java.util.Iterator;

import garnemex.nonasm.util.functions.Func0;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.values.IteratorValue;
import garnemex.pass.values.NullValue;
import garnemex.pass.values.NumberValue;
import garnemex.pass.values.Value;

public class IterationTool {
    public static IteratorValue createIteratorValue(
                 boolean hasEnumerator,
                 IValueIterator[] iterators,
                 int startIdx,
                 Value[] values,
                 SourceRange range,
                 Func0<Value> func)
    {
        Iterator<Value> iterator = createIterator(
                hasEnumerator,
                iterators,
                startIdx,
                values,
                range,
                func);

        return new IteratorValue(new StdValueIterator(iterator));
    }

    public static Iterator<Value> createIterator(
            boolean hasEnumerator,
            IValueIterator[] iterators,
            int startIdx,
            Value[] results,
            SourceRange range,
            Func0<Value> func)
    {
        return new Iterator<Value>() {
            // Step counter for this iterator, starting at 0 and advanced only when hasEnumerator
            // is set.
            int enumNo = 0;
            @Override
            public boolean hasNext() {
                for(IValueIterator iterator : iterators) {
                    if(iterator.hasNext()) {
                       return true;
                    }
                }
                return false;
            }

            @Override
            public Value next() {
                // results must hold startIdx + iterators.length slots, plus one more with an
                // enumerator; with startIdx 1, an enumerator and two iterators, slots 1 to 3 are
                // written.
                int i = startIdx;
                if (hasEnumerator) {
                    results[i++] = new NumberValue(enumNo++);
                }
                for(IValueIterator iterator : iterators) {
                    // Exhausted iterators yield NullValue, so shorter sources are padded: with
                    // lengths 3 and 1, the second step writes element 2 of the first iterator and
                    // NullValue for the second.
                    results[i++] = iterator.hasNext() ? iterator.next(range) : NullValue.instance;
                }
                // func is called only after every slot for this step has been written.
                return func.apply();
            }
        };
    }
}
