/*
 * Provides the script-level functions that work over iterables: folding (aggregate, sum, min, max,
 * count), tests (all, any, sequenceEqual), grouping (groupBy), lazy transforms (select, skip,
 * skipWhile, takeWhile, where) and toList. The static block registers each function under its
 * script name together with the invalid value of its result type, and some names are registered
 * more than once for different argument counts. Each helper gets an IValueIterator from its first
 * argument through getIterator. It then either drains that iterator into one result, or wraps it
 * in a ValueIteratorDecorator whose supplier yields the next item, or null when there is none.
 * Work in the wrapped results therefore runs only as the caller iterates.
 */
package garnemex.pass.values.libs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import garnemex.common.exceptions.AsmErrorException;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.function.IFunction;
import garnemex.pass.function.special.ValFunction1Arg;
import garnemex.pass.function.special.ValFunction1ArgSta;
import garnemex.pass.function.special.ValFunction2Arg;
import garnemex.pass.function.special.ValFunction2ArgSta;
import garnemex.pass.function.special.ValFunction3ArgSta;
import garnemex.pass.function.special.ValFunction4ArgSta;
import garnemex.pass.values.BooleanValue;
import garnemex.pass.values.HashtableValue;
import garnemex.pass.values.InvalidValue;
import garnemex.pass.values.IteratorValue;
import garnemex.pass.values.ListValue;
import garnemex.pass.values.NullValue;
import garnemex.pass.values.NumberValue;
import garnemex.pass.values.Value;
import garnemex.pass.values.interfaces.CallableXArg;
import garnemex.pass.values.interfaces.ICallable;
import garnemex.pass.values.valueiterator.IValueIterator;
import garnemex.pass.values.valueiterator.ValueIteratorDecorator;
import garnemex.state.EvaluationState;

public class IteratorFunctions {
    /**
     * Filled once by the static block below; a name appears once per supported argument count, for
     * example sum with one argument (items as they are) and with two (items passed through a
     * selector first).
     */
    public static List<IFunction> functions = new ArrayList<>();

    static{
        // Fold steps shared by sum, min and max. Min and max compare with getDouble and return one
        // of the original values, keeping b when the two are equal, while sum always builds a new
        // NumberValue; min over [3, 1, 2] goes 3 vs 1 to 1, then 1 vs 2 keeps 1.
        CallableXArg minCallable = new CallableXArg("a", "b", (a, b, state, sr) -> a.getDouble(sr) < b.getDouble(sr) ? a : b);
        CallableXArg maxCallable = new CallableXArg("a", "b", (a, b, state, sr) -> a.getDouble(sr) > b.getDouble(sr) ? a : b);
        CallableXArg sumCallable = new CallableXArg("a", "b", (a, b, state, sr) -> new NumberValue(a.getDouble(sr) + b.getDouble(sr)));

        // The argument count decides the meaning: two arguments are iterable and func, three add a
        // seed in the middle, and four add a result selector at the end; missing ones are passed
        // as null.
        functions.add(new ValFunction2ArgSta<>("aggregate", InvalidValue.instance, (p1, p2, state, sr) -> aggregate(p1, null, p2, null, state, sr)));
        functions.add(new ValFunction3ArgSta<>("aggregate", InvalidValue.instance, (p1, p2, p3, state, sr) ->aggregate(p1, p2, p3, null, state,sr)));
        functions.add(new ValFunction4ArgSta<>("aggregate", InvalidValue.instance, (p1, p2, p3, p4, state, sr) ->aggregate(p1, p2, p3, p4, state,sr)));
        // The optional second argument of sum, min and max is a selector applied to each item
        // before folding.
        functions.add(new ValFunction1ArgSta<>("sum", NumberValue.invalid, (p1, state, sr) -> aggregateWithSelect(p1, null, sumCallable, state, sr)));
        functions.add(new ValFunction2ArgSta<>("sum", NumberValue.invalid, (p1, p2, state, sr) -> aggregateWithSelect(p1, p2, sumCallable, state, sr)));
        functions.add(new ValFunction1ArgSta<>("min", NumberValue.invalid, (p1, state, sr) -> aggregateWithSelect(p1, null, minCallable, state, sr)));
        functions.add(new ValFunction2ArgSta<>("min", NumberValue.invalid, (p1, p2, state, sr) -> aggregateWithSelect(p1, p2, minCallable, state, sr)));
        functions.add(new ValFunction1ArgSta<>("max", NumberValue.invalid, (p1, state, sr) -> aggregateWithSelect(p1, null, maxCallable, state, sr)));
        functions.add(new ValFunction2ArgSta<>("max", NumberValue.invalid, (p1, p2, state, sr) -> aggregateWithSelect(p1, p2, maxCallable, state, sr)));
        functions.add(new ValFunction2ArgSta<>("all", BooleanValue.invalid, (p1, p2, state, sr) -> all(p1, p2, state, sr)));
        // With one argument, any only checks that the iterable yields at least one item.
        functions.add(new ValFunction1Arg("any", BooleanValue.invalid, (p1, sr) -> any(p1,  sr)));
        functions.add(new ValFunction2ArgSta<>("any", BooleanValue.invalid, (p1, p2, state, sr) -> any(p1, p2, state, sr)));
        functions.add(new ValFunction1ArgSta<>("count", NumberValue.invalid, (p1, state, sr) -> IteratorFunctions.count(p1, state, sr)));
        functions.add(new ValFunction2ArgSta<>("count", NumberValue.invalid, (p1, p2, state, sr) -> IteratorFunctions.count(p1, p2, state, sr)));
        functions.add(new ValFunction2ArgSta<>("groupBy", HashtableValue.invalid, (p1, p2, state, sr) -> groupBy(p1, p2, null, state, sr)));
        functions.add(new ValFunction3ArgSta<>("groupBy", HashtableValue.invalid, (p1, p2, p3, state, sr) -> groupBy(p1, p2, p3, state, sr)));
        functions.add(new ValFunction2ArgSta<>("select", IteratorValue.invalid, (p1, p2, state, sr) -> select(p1, p2, state, sr)));
        functions.add(new ValFunction3ArgSta<>("sequenceEqual", BooleanValue.invalid, (p1, p2, p3, state, sr) -> sequenceEqual(p1, p2, p3, state, sr)));
        // The count is converted with getInt before skipping.
        functions.add(new ValFunction2Arg("skip", IteratorValue.invalid, (p1, p2, sr) -> skip(p1, p2.getInt(sr), sr)));
        functions.add(new ValFunction2ArgSta<>("skipWhile", IteratorValue.invalid, (p1, p2, state, sr) -> skipWhile(p1, p2, state, sr)));
        functions.add(new ValFunction2ArgSta<>("takeWhile", IteratorValue.invalid, (p1, p2, state, sr) -> takeWhile(p1, p2, state, sr)));
        // Drains the whole iterator into a new list, which forces any lazy transform before it to
        // run.
        functions.add(new ValFunction1Arg("toList", ListValue.invalid, (p1, sr) -> new ListValue(p1.getIterator(sr), sr)));
        functions.add(new ValFunction2ArgSta<>("where", IteratorValue.invalid, (p1, p2, state, sr) -> where(p1, p2, state, sr)));
    }

    /**
     * Without a seed, the first item becomes the starting result and an empty iterable gives the
     * null value; with a seed, an empty iterable gives the seed itself, passed through the result
     * selector if one is given. For example, a seed of 10 with addition over [1, 2, 3] gives 16.
     * Unlike aggregateWithSelect, no item or partial result is checked for invalidity here.
     */
    private static Value aggregate(Value iterable, Value seed, ICallable func, Value resultSelector, EvaluationState state, SourceRange sourceRange) {
        IValueIterator iterator = iterable.getIterator(sourceRange);
        Value result;
        if(seed != null) {
            result = seed;
        } else {
            if (iterator.hasNext()) {
                result = iterator.next(sourceRange);
            } else {
                return NullValue.instance;
            }
        }
        while(iterator.hasNext()) {
            result = func.call(result, iterator.next(sourceRange), state, sourceRange);
        }
        // The result selector runs once, on the final folded value, not on each item.
        return resultSelector == null ? result : resultSelector.call(result, state, sourceRange);
    }

    /**
     * The first value is taken as it is and only later values go through func; with [2, 3, 4], sum
     * gives 2, then 5, then 9. An invalid item, selected value or partial result makes the whole
     * result invalid. An empty iterable gives the null value.
     */
    private static Value aggregateWithSelect(Value iterable, ICallable selector, ICallable func, EvaluationState state, SourceRange sourceRange) {
        IValueIterator iterator = iterable.getIterator(sourceRange);
        Value result = null;
        boolean first = true;
        while(iterator.hasNext()) {
            Value value = iterator.next(sourceRange);
            // The invalid check comes before the selector, so the selector never receives an
            // invalid item.
            if(value.isInvalid()) {
                return NumberValue.invalid;
            }
            if(selector != null) {
                value = selector.call(value, state, sourceRange);
                if(value.isInvalid()) {
                    return NumberValue.invalid;
                }
            }
            // A flag is used rather than testing result for null, so the first value always starts
            // the fold whatever the selector returned.
            if(first){
                result = value;
                first = false;
            } else {
                result = func.call(result, value, state, sourceRange);
            }
            if(result.isInvalid()){
                return NumberValue.invalid;
            }
        }
        return NullValue.nullIfNull(result);
    }

    /**
     * Stops at the first item for which the predicate is false, so later items are never read; an
     * empty iterable gives true.
     */
    private static Value all(Value iterable, Value predicate, EvaluationState state, SourceRange sourceRange) {
        IValueIterator iterator = iterable.getIterator(sourceRange);
        while(iterator.hasNext()) {
            if(!predicate.call(iterator.next(sourceRange), state, sourceRange).getBoolean(sourceRange)) {
                return BooleanValue.falseValue;
            }
        }
        return BooleanValue.trueValue;
    }

    private static Value any(Value iterable, SourceRange sourceRange) {
        // Only hasNext is called, so no item is consumed and a lazy predicate upstream runs at
        // most until the first match.
        return BooleanValue.get(iterable.getIterator(sourceRange).hasNext());
    }

    /**
     * Stops at the first matching item; an empty iterable gives false.
     */
    private static Value any(Value iterable, Value predicate, EvaluationState state, SourceRange sourceRange) {
        IValueIterator iterator = iterable.getIterator(sourceRange);
        while(iterator.hasNext()) {
            if(predicate.call(iterator.next(sourceRange), state, sourceRange).getBoolean(sourceRange)) {
                return BooleanValue.trueValue;
            }
        }
        return BooleanValue.falseValue;
    }

    /**
     * Counts by walking the whole iterator; next must be called for each item, or hasNext would
     * keep reporting the same item.
     */
    static Value count(Value iterable, EvaluationState state, SourceRange sourceRange) {
        int result = 0;
        IValueIterator iterator = iterable.getIterator(sourceRange);
        while(iterator.hasNext()) {
            iterator.next(sourceRange);
            result++;
        }
        return new NumberValue(result);
    }

    /**
     * Counts only items for which the predicate holds; [1, 2, 3] with x > 1 gives 2. The predicate
     * runs once per item.
     */
    static Value count(Value iterable, ICallable predicate, EvaluationState state, SourceRange sourceRange) {
        int result = 0;
        IValueIterator iterator = iterable.getIterator(sourceRange);
        while(iterator.hasNext()) {
            if(predicate.call(iterator.next(sourceRange), state, sourceRange).getBoolean(sourceRange)) {
                result++;
            }
        }
        return new NumberValue(result);
    }

    /**
     * Advances the iterator from the iterable past up to count items, stopping early when it runs
     * out; a count of zero or less advances nothing. Gives that iterator, so a list is skipped too.
     */
    static Value skip(Value iterable, int count, SourceRange sourceRange) {
        IValueIterator iterator = iterable.getIterator(sourceRange);
        // hasNext is checked on each step, so a count larger than the number of items simply stops
        // at the end.
        for(int i = 0; i < count && iterator.hasNext(); i++) {
            iterator.next(sourceRange);
        }
        return new IteratorValue(iterator);
    }

    /**
     * Runs the key callable on each item and collects the items, or their projections through the
     * value callable, into one list per key. Within a group items keep their iteration order; [1,
     * 2, 3, 4] keyed by x % 2 gives two groups, [1, 3] and [2, 4]. The argument arrays are
     * allocated once and overwritten for every item.
     */
    private static Value groupBy(Value iterable, Value keyArg, Value valueArg, EvaluationState state, SourceRange sourceRange) {
        if(!keyArg.isCallable()) {
            throw new AsmErrorException("Key argument must be callable.", sourceRange);
        }
        int keyCallableArgs = keyArg.noOfCallArguments();
        // One argument (the item) or two (position and item); other counts get two and are
        // rejected by the callable itself.
        Value[] callableArgs = new Value[keyCallableArgs == 1 ? 1 : 2];
        if(valueArg != null && !valueArg.isCallable()) {
            throw new AsmErrorException("Value argument must be callable.", sourceRange);
        }
        // The value callable's argument array is sized by the same one-or-two rule as the key's.
        Value[] valueCallableArgs = valueArg == null ? null : new Value[valueArg.noOfCallArguments() == 1 ? 1 : 2];
        int index = 0;
        HashMap<String, ArrayList<Value>> groups = new HashMap<>();
        NumberValue indexValue;
        IValueIterator iterator = iterable.getIterator(sourceRange);
        while(iterator.hasNext()) {
            // Reset for each item so that the index value built for the key call can be reused for
            // the value call, and a fresh one is built only when the key call did not need it.
            indexValue = null;
            Value item = iterator.next(sourceRange);
            if(keyCallableArgs == 1){
                callableArgs[0] = item;
            }else{
                callableArgs[0] = indexValue = new NumberValue(index);
                callableArgs[1] = item;
            }

            Value key = keyArg.call(callableArgs, state, sourceRange);
            // An invalid key abandons the whole grouping; values returned by the value callable
            // are stored without such a check.
            if(key.isInvalid()) { return HashtableValue.invalid; }
            if(valueArg != null) {
                if(valueCallableArgs.length == 1) {
                    valueCallableArgs[0] = item;
                } else {
                    valueCallableArgs[0] = indexValue != null ? indexValue : new NumberValue(index);
                    valueCallableArgs[1] = item;
                }
                // The projected value replaces the item, and that projection is what is added to
                // the group.
                item = valueArg.call(valueCallableArgs, state, sourceRange);
            }
            // Keys are compared as their getString text, so two different key values with the same
            // text share a group.
            String keyPlain = key.getString(sourceRange);
            ArrayList<Value> myGroup = groups.get(keyPlain);
            if(myGroup == null) {
                groups.put(keyPlain, myGroup = new ArrayList<>());
            }
            myGroup.add(item);
            // The index counts every item from zero, matching the position passed to two-argument
            // callables.
            index++;
        }
        HashtableValue hashtable = new HashtableValue();
        // Keys reach the hashtable in HashMap iteration order, which does not follow the order in
        // which keys first appeared.
        for (HashMap.Entry<String, ArrayList<Value>> entry : groups.entrySet()) {
            ListValue list = new ListValue(entry.getValue().iterator());
            hashtable.putValue(entry.getKey(), list);
        }
        return hashtable;
    }

    private static Value sequenceEqual(Value iterable1, Value iterable2, Value valueEqualTester, EvaluationState state, SourceRange sourceRange) {
        IValueIterator it1 = iterable1.getIterator(sourceRange);
        IValueIterator it2 = iterable2.getIterator(sourceRange);
        // Pairs are compared with the tester until either side runs out or a pair fails.
        while(it1.hasNext() && it2.hasNext()) {
            if(!valueEqualTester.call(it1.next(sourceRange), it2.next(sourceRange), state, sourceRange).getBoolean(sourceRange)) {
                return BooleanValue.falseValue;
            }
        }
        // After the loop both sides must be exhausted together; [1, 2] against [1, 2, 3] leaves
        // the second with an item, so the answer is false.
        return BooleanValue.get(it1.hasNext() == it2.hasNext());
    }

    private static Value select(Value iterable, Value selector, EvaluationState state, SourceRange sourceRange) {
        // The iterator is obtained before the callable check, so getIterator runs even when the
        // selector is then rejected.
        IValueIterator iterator = iterable.getIterator(sourceRange);
        if(!selector.isCallable(1)) {
            throw new AsmErrorException("select argument must be callable with one argument", sourceRange);
        }

        // Nothing is mapped here; the selector runs on each item only when the decorator asks for
        // the next value, and null marks the end.
        return new IteratorValue(new ValueIteratorDecorator(iterator, sourceRange, () -> {
            if(!iterator.hasNext()) {
                return null;
            }
            return selector.call(iterator.next(sourceRange), state, sourceRange);
        }));
    }

    private static Value skipWhile(Value iterable, Value predicate, EvaluationState state, SourceRange sourceRange) {
        IValueIterator iterator = iterable.getIterator(sourceRange);
        if(!predicate.isCallable(1)) {
            throw new AsmErrorException("The argument must be callable with one argument", sourceRange);
        }

        // A holder object is used because a lambda cannot assign a captured local; once set it
        // stays set for the life of this iterator.
        BoolHolder skippingDone = new BoolHolder();
        return new IteratorValue(new ValueIteratorDecorator(iterator, sourceRange, () -> {
            // Items are read and discarded until the predicate first fails; that item and every
            // later one are returned unchecked, so skipWhile over [1, 2, 5, 1] with x < 3 gives 5,
            // 1.
            while(iterator.hasNext()) {
                Value item = iterator.next(sourceRange);
                if(skippingDone.b) { return item; }
                if(!predicate.call(item, state, sourceRange).getBoolean(sourceRange)) {
                    skippingDone.b = true;
                    return item;
                }
            }
            return null;
        }));
    }

    private static Value takeWhile(Value iterable, Value predicate, EvaluationState state, SourceRange sourceRange) {
        IValueIterator iterator = iterable.getIterator(sourceRange);
        if(!predicate.isCallable(1)) {
            throw new AsmErrorException("The argument must be callable with one argument", sourceRange);
        }

        // Once set, later requests return null without reading the source again.
        BoolHolder endReached = new BoolHolder();
        return new IteratorValue(new ValueIteratorDecorator(iterator, sourceRange, () -> {
            // The first item that fails the predicate has already been consumed and is dropped, so
            // takeWhile over [1, 2, 5, 1] with x < 3 gives 1, 2 and never reads the trailing 1.
            if(!endReached.b && iterator.hasNext()) {
                Value item = iterator.next(sourceRange);
                if(predicate.call(item, state, sourceRange).getBoolean(sourceRange)) {
                    return item;
                }
                endReached.b = true;
            }
            return null;
        }));
    }

    private static Value where(Value iterable, Value predicate, EvaluationState state,SourceRange sourceRange) {
        IValueIterator iterator = iterable.getIterator(sourceRange);
        if(!predicate.isCallable(1)) {
            throw new AsmErrorException("The argument must be callable with one argument", sourceRange);
        }

        return new IteratorValue(new ValueIteratorDecorator(iterator, sourceRange, () -> {
            // Failing items are skipped inside one supplier call, so each request may read several
            // source items before returning a match or null at the end.
            while(iterator.hasNext()) {
                Value item = iterator.next(sourceRange);
                if(predicate.call(item, state, sourceRange).getBoolean(sourceRange)){
                    return item;
                }
            }
            return null;
        }));
    }
}
