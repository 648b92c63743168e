package garnemex.pass.values.valueiterator;

import java.util.Iterator;

import garnemex.pass.values.StringValue;
import garnemex.pass.values.Value;

/**
 * Turns an iterator of Java strings into one of string values, making each value as it is read.
 */
public class StringIterAdapter implements Iterator<Value> {
    private Iterator<String> iterator;

    public StringIterAdapter(Iterator<String> iterator) {
        this.iterator = iterator;
    }

    @Override
    public boolean hasNext() {
        return iterator.hasNext();
    }

    @Override
    public Value next() {
        return StringValue.valueOf(iterator.next());
    }
}
