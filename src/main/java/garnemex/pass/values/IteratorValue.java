/*
 * Wraps an IValueIterator as a value. The function table offers identity equality plus every
 * function from IteratorFunctions. Invalid-content status comes from the wrapped iterator, and the
 * value always reports itself as unlocked while lock does nothing.
 */
package garnemex.pass.values;

import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.function.IFunction;
import garnemex.pass.function.special.ValFunction2Arg;
import garnemex.pass.function.table.FunctionTable;
import garnemex.pass.function.table.StdFunctionTable;
import garnemex.pass.values.libs.IteratorFunctions;
import garnemex.pass.values.valueiterator.IValueIterator;

public class IteratorValue extends Value {
    boolean hasInvalidContent = false;
    static FunctionTable functions = new StdFunctionTable(getStandardFunctions());
    private IValueIterator iterator;
    public static IteratorValue invalid = new IteratorValue();

    static {
        // Equality is object identity, so two IteratorValue objects over the same data are
        // unequal.
        functions.add(new ValFunction2Arg("==", BooleanValue.invalid, (v1, v2, range) ->
                BooleanValue.get(v1 == v2)));

        functions.add(new ValFunction2Arg("!=", BooleanValue.invalid, (v1, v2, range) ->
                BooleanValue.get(v1 != v2)));

        // The library functions are added after == and !=, into the same table.
        for (IFunction function : IteratorFunctions.functions) {
            functions.add(function);
        }
    }

    private IteratorValue() {
        setInvalid();
    }

    public IteratorValue(IValueIterator iterator) {
        this.iterator = iterator;
    }


    @Override
    public String getType() {
        return "Iterator";
    }

    @Override
    public boolean hasInvalidContent() {
        // The answer comes from the iterator. For hashtable iterators that is the table's live
        // flag, read through a method reference. The shared invalid value has no iterator.
        return iterator != null && iterator.hasInvalidContent();
    }

    @Override
    public boolean hasString() {
        return true;
    }

    @Override
    public String getString(SourceRange range) {
        if (isInvalid()) {
            return "<<Invalid Iterable>>";
        } else {
            return "<Iterable>";
        }
    }

    @Override
    public boolean hasIterator() {
        return true;
    }


    @Override
    public IValueIterator getIterator(SourceRange range) {
        // Returns the same iterator object on every call, not a new one.
        return iterator;
    }

    @Override
    public FunctionTable getFunctions() {
        return functions;
    }

    @Override
    public void lock(SourceRange range) {

    }

    @Override
    public boolean isLocked() {
        return false;
    }
}
