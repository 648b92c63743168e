/*
 * A mutable script list backed by an ArrayList, with one static function table that gives scripts
 * add, get, set, remove, sorting and iteration. Each function that alters elements first calls
 * ensureNotLocked. Locking freezes the list and then each element in turn. A sticky
 * hasInvalidContent flag is raised whenever an invalid or invalid-content value enters through
 * add, addAll or set. Iterators read that flag through a supplier, so they see changes made after
 * they were created.
 */
package garnemex.pass.values;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import garnemex.common.exceptions.AsmErrorException;
import garnemex.common.exceptions.AsmException;
import garnemex.nonasm.tools.tuples.Pair;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.function.IFunction;
import garnemex.pass.function.special.ValFunction1Arg;
import garnemex.pass.function.special.ValFunction2Arg;
import garnemex.pass.function.special.ValSAction1Arg;
import garnemex.pass.function.special.ValSAction2Arg;
import garnemex.pass.function.special.ValSAction3Arg;
import garnemex.pass.function.special.ValSActionVarArg;
import garnemex.pass.function.table.FunctionTable;
import garnemex.pass.function.table.StdFunctionTable;
import garnemex.pass.valuerep.ListRep;
import garnemex.pass.valuerep.ValueRepresentation;
import garnemex.pass.values.libs.IteratorFunctions;
import garnemex.pass.values.misc.ToStringParams;
import garnemex.pass.values.valueiterator.IValueIterator;
import garnemex.pass.values.valueiterator.StdValueIterator;
import garnemex.state.libraries.MathLibrary;

public class ListValue extends LockableValue {


    /**
     * Adapts a ListIterator that already stands at the end, so walking forward returns the
     * elements from last to first; for [1, 2, 3] it yields 3, 2, 1.
     */
    class ReverseListIterator implements  java.util.Iterator<Value> {

        private ListIterator<Value> iter;

        public ReverseListIterator(ListIterator<Value> iterator) {
            this.iter = iterator;
        }

        @Override
        public boolean hasNext() {
            return iter.hasPrevious();
        }

        @Override
        public Value next() {
            return iter.previous();
        }
    }

    /**
     * The shared invalid list, built by the private constructor.
     */
    public static ListValue invalid = new ListValue();


    private ArrayList<Value> list = new ArrayList<>();

    /**
     * Package-private, so the set function below raises it directly.
     */
    boolean hasInvalidContent = false;
    /**
     * One table shared by all lists; the static block fills it once and appends the iterator
     * functions last.
     */
    static FunctionTable functions = new StdFunctionTable(getStandardFunctions());


    static {
        functions.add(new ValSActionVarArg("add", false, (value, args, range) -> {
            value.ensureNotLocked(range);
            // The loop starts at 1, so args[0] is never added; every later argument is appended in
            // order.
            for (int i = 1; i < args.length; i++) {
                value.add(args[i]);
            }
        }));
        functions.add(new ValSAction2Arg("addAll", false, (value, toAdd, range) -> {
            value.ensureNotLocked(range);
            value.addAll(toAdd.getIterator(range), range);
        }));
        functions.add(new ValFunction2Arg("get", InvalidValue.instance, (value, from, range) -> {
            ListValue l = (ListValue) value;
            int idx = from.getInt(range);
            // Index 3 on a three-element list throws here before the backing get runs, so the
            // script gets an assembler error instead of a Java exception.
            l.checkForOutOfBound(idx, range);
            return l.list.get(idx);
        }));
        functions.add(new ValFunction1Arg("getFirst", InvalidValue.instance, (value, range) -> {
            ListValue l = (ListValue) value;
            // An empty list gives null rather than an error.
            if (l.list.isEmpty()) {
                return NullValue.instance;
            }
            return l.list.get(0);
        }));
        functions.add(new ValFunction1Arg("getLast", InvalidValue.instance, (value1, range) -> {
            ListValue l = (ListValue) value1;
            if (l.list.isEmpty()) {
                return NullValue.instance;
            }
            return l.list.get(l.list.size() - 1);
        }));
        functions.add(new ValFunction1Arg("isEmpty", BooleanValue.invalid, (value, range) -> BooleanValue.get(((ListValue)value).list.isEmpty())));
        // Compares identity, so two distinct lists with equal elements are unequal.
        functions.add(new ValFunction2Arg("==", BooleanValue.invalid, (value, value2, range) -> BooleanValue.get(value == value2) ));
        functions.add(new ValFunction2Arg("!=", BooleanValue.invalid, (value, value2, range) -> BooleanValue.get(value != value2) ));
        functions.add(new ValSAction3Arg("set", false, (value, idx, value2 , range) -> {
            value.ensureNotLocked(range);
            if (idx.isInvalid()) {
                value.setInvalid();
                return;
            }
            int idxInt = idx.getInt(range);
            value.checkForOutOfBound(idxInt, range);
            value.list.set(idxInt, value2);
            if (value2.isInvalidOrInvalidContent()) {
                value.hasInvalidContent = true;
            }
        }));
        functions.add(new ValFunction2Arg("remove", (value, idxValue, range) -> {
            ((ListValue)value).ensureNotLocked(range);
            if (idxValue.isInvalid()) {
                value.setInvalid();
                return value;
            }
            int idx = idxValue.getInt(range);
            ((ListValue)value).checkForOutOfBound(idx,range);
            ((ListValue)value).list.remove(idx);
            return value;
        }));
        functions.add(new ValFunction1Arg("iter", IteratorValue.invalid, (this_, range) -> {
            return new IteratorValue(new StdValueIterator(((ListValue)this_).list.iterator(), () -> this_.hasInvalidContent()));
        }));
        functions.add(new ValFunction1Arg("reverseIter", IteratorValue.invalid, (this_, range) -> {
            return ((ListValue)this_).createReverseIterator();
        }));
        functions.add(new ValFunction1Arg("size", NumberValue.invalid, (value, range) -> new NumberValue(((ListValue) value).list.size()) ));
        functions.add(new ValSAction1Arg("shuffle", (value, range) -> {
            value.ensureNotLocked(range);
            // Uses MathLibrary's shared random generator, so the result follows whatever state
            // that generator has.
            Collections.shuffle(value.list, MathLibrary.getRandomGenerator());
        }));
        functions.add(new ValSAction1Arg("reverse", (value, range) -> {
            value.ensureNotLocked(range);
            Collections.reverse(value.list);
        }));
        functions.add(new ValSAction1Arg("sort", (value, range) -> {
            value.ensureNotLocked(range);
            // Each element is paired with a sort key; elements without a double get
            // Double.MAX_VALUE, so they sort after every number.
            List<Pair<Double, Value>> data = new ArrayList<>();
            for (Value v : value.list) {
                Double v0 = v.hasDouble() ? v.getDouble(range) : Double.MAX_VALUE;
                data.add(new Pair<>(v0, v));
            }
            // Collections.sort is stable, so equal keys, including the non-numeric elements, keep
            // their relative order; [3, "a", 1, "b"] becomes [1, 3, "a", "b"].
            Collections.sort(data, new Comparator<Pair<Double, Value>>() {
                @Override
                public int compare(Pair<Double, Value> o1, Pair<Double, Value> o2) {
                    return Double.compare(o1.getA(), o2.getA());
                }
            });
            // Writes the sorted elements back in place, so the list object stays the same.
            for (int i = 0; i < data.size(); i++) {
                value.list.set(i, data.get(i).getB());
            }
        }));

        for (IFunction v : IteratorFunctions.functions) {
            functions.add(v);
        }
    }

    private ListValue() {
        this.setInvalid();
    }

    /**
     * Prefills with null values, so new ListValue(3) gives [null, null, null] for set to fill
     * later.
     */
    public ListValue(int elements) {
        for (int i = 0; i < elements; i++) {
            list.add(NullValue.instance);
        }
    }

    /**
     * These constructors copy elements without checking them, so hasInvalidContent stays false
     * whatever they contain.
     */
    public ListValue(Iterator<Value> iterator) {
        while (iterator.hasNext()) {
            list.add(iterator.next());
        }
    }
    public ListValue(IValueIterator iterator, SourceRange range) {
        while (iterator.hasNext()) {
            list.add(iterator.next(range));
        }
    }

    @Override
    public String getType() {
        return "List";
    }

    @Override
    public boolean hasInvalidContent() {
        return this.hasInvalidContent;
    }

    public void add(Value value) {
        list.add(value);
        if (value.isInvalidOrInvalidContent()) {
            hasInvalidContent = true;
        }
    }

    public void addAll(IValueIterator iterator, SourceRange range) {
        while (iterator.hasNext()) {
            Value next = iterator.next(range);
            if (next.isInvalidOrInvalidContent()) {
                this.hasInvalidContent = true;
            }
            list.add(next);
        }
    }

    @Override
    public boolean hasIterator() {
        return true;
    }

    @Override
    public IValueIterator getIterator(SourceRange range) {
        // The supplier reads the flag on each query, so an invalid element added after the
        // iterator was made still shows.
        return new StdValueIterator(list.iterator(), () -> hasInvalidContent);
    }

    @Override
    public Object getRepresentation(ValueRepresentation valueRepresentation) {
        // For the list representation this returns the backing list itself, so changes made
        // through it reach this value; any other representation gives null.
        if (valueRepresentation == ListRep.representation) {
            return list;
        }
        return null;
    }

    @Override
    public boolean hasString() {
        return true;
    }

    @Override
    public void getString(ToStringParams params) {
        StringBuilder sb = params.sb();
        if (isInvalid()) {
            sb.append("<<Invalid List>>");
            return;
        }
        // A list met again inside itself is written as "[...]", so a list that contains itself
        // prints as "[[...]]" instead of recursing without end.
        if (params.visited().contains(this)) {
            sb.append("[...]");
            return;
        }
        params.visited().add(this);

        sb.append("[");
        for (int i = 0; i < list.size(); i++) {
            if (i != 0) {
                sb.append(", ");
            }
            Value v = list.get(i);
            v.getString(params.withIsInsideContainer(true));
        }
        sb.append("]");
        params.visited().remove(this);
    }

    void checkForOutOfBound(int idx, SourceRange range) throws AsmException {
        // Valid indices run from 0 to size-1; on an empty list every index throws.
        if (idx < 0 || list.size() <= idx) {
            throw new AsmErrorException("Index out of bound : " + idx, range);
        }
    }

    public Value createReverseIterator() {
        // The list iterator is positioned at size, just past the last element, so the first
        // previous call returns the last one.
        return new IteratorValue(new StdValueIterator(new ReverseListIterator(list.listIterator(list.size())), ()->hasInvalidContent()));
    }

    public Value createIterator() {
        return new IteratorValue(new StdValueIterator(list.iterator(), ()->hasInvalidContent()));
    }

    @Override
    public FunctionTable getFunctions() {
        return functions;
    }

    @Override
    public void lock(SourceRange range) {
        // A list that is invalid or holds invalid content is left unlocked. Otherwise the flag is
        // set before the elements are locked.
        if (isLocked) {
            return;
        }
        if (this.isInvalidOrInvalidContent()) {
            return;
        }
        this.isLocked = true;
        for (Value v : list) {
            v.lock(range);
        }

    }

}
