/*
 * Exposes an internal Value to plugins through the IValue interface. Every accessor forwards to
 * the wrapped value together with the stored source range, so conversion failures are tied to that
 * range. Lists are handed out as a read-only view that wraps each element in a fresh PluginValue
 * on access, sharing the same range. Only size, get, isEmpty and iteration are supported, and
 * every other List method throws the shared "Not implemented" exception.
 */
package garnemex.plugins.impl;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.valuerep.ListRep;
import garnemex.pass.values.Value;
import garnemex.plugins.interf.general.IValue;

public class PluginValue implements IValue {
    protected Value value;
    protected SourceRange range;
    /**
     * A single instance is thrown by every unsupported list operation in this file.
     */
    private static RuntimeException notImplementedException = new RuntimeException("Not implemented");

    public PluginValue(Value value, SourceRange range) {
        this.value = value;
        this.range = range;
    }

    @Override
    public int getInt() {
        // Conversion and any error it raises are left to Value.getInt, which receives the stored
        // range.
        return value.getInt(range);
    }

    @Override
    public double getDouble() {
        return value.getDouble(range);
    }

    @Override
    public String getString() {
        return value.getString(range);
    }

    @Override
    public boolean getBoolean() {
        return value.getBoolean(range);
    }

    @Override
    public List<IValue> getList() {
        // The view wraps the list returned by ListRep instead of copying it, so elements are
        // converted only when read.
        return new ValueListToIValueList(ListRep.getList(value, range));
    }

    @Override
    public boolean hasIntRepresentation() {
        return value.hasDouble();
    }

    @Override
    public boolean hasDoubleRepresentation() {
        return value.hasDouble();
    }

    @Override
    public boolean hasStringRepresentation() {
        return value.hasString();
    }

    @Override
    public boolean hasBooleanRepresentation() {
        return value.hasBoolean();
    }

    @Override
    public boolean hasListRepresentation() {
        // Answers through ListRep, the same helper getList uses, so a true result here means
        // getList can build the view.
        return ListRep.hasList(value);
    }

    /**
     * An inner, non-static class, so element wrappers read the enclosing value's range.
     */
    class ValueListToIValueList implements List<IValue> {
        private List<Value> list;

        public ValueListToIValueList(List<Value> list) {
            this.list = list;
        }

        @Override
        public int size() {
            return list.size();
        }

        @Override
        public IValue get(int index) {
            // Each call creates a new wrapper, so two gets of the same index return distinct
            // objects over the same value.
            return new PluginValue(list.get(index), range);
        }

        @Override
        public boolean isEmpty() {
            return list.isEmpty();
        }

        @Override
        public Iterator<IValue> iterator() {
            return new Iter();
        }

        @Override
        public boolean add(IValue value) {
            // All mutations throw, so a plugin cannot change the underlying list through this
            // view.
            throw notImplementedException;
        }

        @Override
        public void add(int index, IValue value) {
            throw notImplementedException;
        }

        @Override
        public boolean addAll(Collection<? extends IValue> c) {
            throw notImplementedException;
        }

        @Override
        public boolean addAll(int index, Collection<? extends IValue> c) {
            throw notImplementedException;
        }

        @Override
        public void clear() {
            throw notImplementedException;
        }

        @Override
        public boolean contains(Object o) {
            // Lookups, list iterators, sublists and array conversion also throw; callers must walk
            // the list with get, size or iterator.
            throw notImplementedException;
        }

        @Override
        public boolean containsAll(Collection<?> c) {
            throw notImplementedException;
        }

        @Override
        public int indexOf(Object o) {
            throw notImplementedException;
        }

        @Override
        public int lastIndexOf(Object o) {
            throw notImplementedException;
        }

        @Override
        public ListIterator<IValue> listIterator() {
            throw notImplementedException;
        }

        @Override
        public ListIterator<IValue> listIterator(int index) {
            throw notImplementedException;
        }

        @Override
        public boolean remove(Object o) {
            throw notImplementedException;
        }

        @Override
        public IValue remove(int index) {
            throw notImplementedException;
        }

        @Override
        public boolean removeAll(Collection<?> c) {
            throw notImplementedException;
        }

        @Override
        public boolean retainAll(Collection<?> c) {
            throw notImplementedException;
        }

        @Override
        public IValue set(int index, IValue element) {
            throw notImplementedException;
        }

        @Override
        public List<IValue> subList(int fromIndex, int toIndex) {
            throw notImplementedException;
        }

        @Override
        public Object[] toArray() {
            throw notImplementedException;
        }

        @Override
        public <T> T[] toArray(T[] a) {
            throw notImplementedException;
        }

        private class Iter implements Iterator<IValue> {
            /**
             * Index into the underlying list; hasNext compares it against the list's current size
             * on every call.
             */
            private int pos = 0;

            @Override
            public boolean hasNext() {
                return pos < list.size();
            }

            @Override
            public IValue next() {
                // The post-increment returns the element at pos and then advances; with three
                // elements, the calls return indices 0, 1 and 2, and hasNext turns false once pos
                // reaches 3.
                return new PluginValue(list.get(pos++), range);
            }

            @Override
            public void remove() {
                // Removal through the iterator is unsupported, like every other change to the
                // view.
                throw notImplementedException;
            }
        };
    }
}
