/*
 * A string-keyed map of values, used by scripts through put, get, containsKey, remove, size, keys
 * and three iterator functions. Every function turns its key argument into a string with
 * getString. putValue records whether any stored value was invalid. The flag is never cleared, and
 * each iterator reads it through a method reference, so it sees the current state. lock marks the
 * table and then locks each stored value.
 */
package garnemex.pass.values;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import garnemex.common.exceptions.AsmErrorException;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.function.special.ValFunction1Arg;
import garnemex.pass.function.special.ValFunction2Arg;
import garnemex.pass.function.special.ValFunctionVarArg;
import garnemex.pass.function.table.FunctionTable;
import garnemex.pass.function.table.StdFunctionTable;
import garnemex.pass.valuerep.ValueRepresentation;
import garnemex.pass.values.misc.ToStringParams;
import garnemex.pass.values.valueiterator.StdValueIterator;
import garnemex.pass.values.valueiterator.StringIterAdapter;

public class HashtableValue extends LockableValue {

    /**
     * HashMap gives no order, so printing, keys and all three iterators visit entries in an
     * unspecified order.
     */
    private HashMap<String, Value> hashtable = new HashMap<>();
    /**
     * Set by putValue and never reset, even after the invalid entry is replaced or removed.
     */
    private boolean hasInvalidContent = false;

    public static Value invalid = new HashtableValue().setInvalid();
    static FunctionTable functions = new StdFunctionTable(getStandardFunctions());

    private static List<String> entryFields = Arrays.asList("key", "value");

    public HashtableValue addStringValues(Map<String, String> values) {
        for (Map.Entry<String, String> e : values.entrySet()) {
            putValue(e.getKey(), new StringValue(e.getValue()));
        }
        return this;
    }

    /**
     * Each call builds a new list of key strings, so later changes to the map do not appear in it.
     */
    public ListValue getKeyListValue() {
        ListValue keyList = new ListValue(0);
        for (String k : hashtable.keySet()) {
            keyList.add(new StringValue(k));
        }
        return keyList;
    }

    /**
     * A duplicate key replaces the old value, as HashMap.put does.
     */
    public void putValue(String key, Value value) {
        if (value.isInvalidOrInvalidContent())
            hasInvalidContent = true;
        hashtable.put(key, value);
    }
    @Override
    public String getType() {
        return "Hashtable";
    }

    @Override
    public boolean hasInvalidContent() {
        return hasInvalidContent;
    }

    @Override
    public boolean hasString() {
        return true;
    }

    @Override
    public void getString(ToStringParams p) {
        if (isInvalid()) {
            p.sb().append("<<Invalid HashTable>>");
            return;
        }
        // The visited set stops cycles: a table that contains itself prints {...} for the inner
        // reference.
        if (p.visited().contains(this)) {
            p.sb().append("{...}");
            return;
        }
        p.visited().add(this);
        StringBuilder sb = p.sb();
        sb.append("{");
        ToStringParams cp = p.withIsInsideContainer(true);
        boolean first = true;
        for (Map.Entry<String, Value> e : hashtable.entrySet()) {
            if (!first) {
                sb.append(", ");
            }
            first = false;
            sb.append(e.getKey());
            sb.append(": ");
            e.getValue().getString(cp);
        }
        sb.append("}");
        p.visited().remove(this);
    }

    public Value createKeysIter() {
        Iterator<String> keyIter = hashtable.keySet().iterator();
        // The iterators run directly over the live HashMap views, so changing the map while
        // iterating makes HashMap throw ConcurrentModificationException.
        StdValueIterator valueIter = new StdValueIterator(new StringIterAdapter(keyIter), this::hasInvalidContent);
        return new IteratorValue(valueIter);
    }

    public Value createEntryIter() {
        final Iterator<Map.Entry<String, Value>> entryIter = hashtable.entrySet().iterator();
        final Iterator<Value> valueIter = new Iterator<Value>() {
            @Override
            public boolean hasNext() {
                return entryIter.hasNext();
            }

            @Override
            public Value next() {
                Map.Entry<String, Value> entry = entryIter.next();
                // Each entry becomes a struct named "entry" with fields key and value, in the
                // order given by entryFields.
                return new StructValue("entry", entryFields,
                        new Value[]{StringValue.valueOf(entry.getKey()), entry.getValue()});
            }
        };
        StdValueIterator vi = new StdValueIterator(valueIter, this::hasInvalidContent);
        return new IteratorValue(vi);
    }

    public Value createValuesIter() {
        return new IteratorValue(new StdValueIterator(hashtable.values().iterator(), this::hasInvalidContent));
    }

    @Override
    public FunctionTable getFunctions() {
        return functions;
    }

    static {
        functions.add(new ValFunctionVarArg("put", (v, params, range) -> {
            // params[0] is the table, and key-value pairs follow. For example, put("a",1,"b")
            // stores "a" first and then throws on the missing value, so earlier pairs stay stored.
            int idx = 1;
            while (idx < params.length) {
                String k = params[idx++].getString(range);
                if (idx >= params.length)
                    throw new AsmErrorException("Missing value in key-value pair for hash table", range);
                ((HashtableValue) v).putValue(k, params[idx++]);
            }
            return v;
        }));

        functions.add(new ValFunction1Arg("size", NumberValue.invalid, (v, range) ->
                new NumberValue(((HashtableValue) v).hashtable.size())));

        functions.add(new ValFunction1Arg("keys", ListValue.invalid, (v, range) ->
                ((HashtableValue) v).getKeyListValue()));

        functions.add(new ValFunction1Arg("keyIter", IteratorValue.invalid, (v, range) ->
                ((HashtableValue) v).createKeysIter()));

        functions.add(new ValFunction1Arg("valueIter", IteratorValue.invalid, (v, range) ->
                ((HashtableValue) v).createValuesIter()));

        functions.add(new ValFunction1Arg("entryIter", IteratorValue.invalid, (v, range) ->
                ((HashtableValue) v).createEntryIter()));

        functions.add(new ValFunction2Arg("get", InvalidValue.instance, (v, arg1, range) ->
                NullValue.nullIfNull(((HashtableValue) v).hashtable.get(arg1.getString(range)))));

        functions.add(new ValFunction2Arg("containsKey", BooleanValue.invalid, (v, arg1, range) ->
                BooleanValue.get(((HashtableValue) v).hashtable.containsKey(arg1.getString(range)))));

        functions.add(new ValFunction2Arg("remove", NullValue.instance, (v, arg1, range) ->
                NullValue.nullIfNull(((HashtableValue) v).hashtable.remove(arg1.getString(range)))));


    }

    /**
     * Returns null for every key, so ListRep, MatrixRep and VectorRep raise their errors when
     * given a table.
     */
    @Override
    public Object getRepresentation(ValueRepresentation valueRep) {
        return null;
    }

    @Override
    public void lock(SourceRange range) {
        // The early return ends recursion when a table contains itself and skips repeat work when
        // a table is locked again.
        if (isLocked)
            return;
        isLocked = true;
        for (Value value : hashtable.values()) {
            value.lock(range);
        }
    }
}
