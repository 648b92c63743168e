package garnemex.state.libraries;

import java.util.ArrayList;
import java.util.List;

import garnemex.pass.function.Function;
import garnemex.pass.function.IFunction;
import garnemex.pass.function.special.FunctionVarArg;
import garnemex.pass.values.IteratorValue;
import garnemex.pass.values.ListValue;
import garnemex.pass.values.Value;
import garnemex.pass.values.libs.IteratorFunctions;
import garnemex.pass.values.valueiterator.ChainValueIterator;
import garnemex.pass.values.valueiterator.IValueIterator;
import garnemex.pass.values.valueiterator.IterationTool;

/**
 * The iterator functions lists and iterators have (sum, count, where, select...), also as plain
 * functions that take the iterable as first argument: sum(list) is list.sum(). min and max are
 * left out, since those names are the numeric ones of MathLibrary (min(a, b)); list.min() still
 * works. Besides: chain(a, b, ...) iterates a, then b..., and zip(a, b, ...) iterates them side by
 * side, giving lists [a_i, b_i, ...] until all are exhausted, null standing for the missing items
 * of shorter ones.
 */
public class IteratorLibrary implements ILibrary {

	private List<Function> functions = new ArrayList<>();

	public IteratorLibrary() {
		for (IFunction function : IteratorFunctions.functions) {
			if (!function.getName().equals("min") && !function.getName().equals("max"))
				functions.add((Function) function);
		}

		functions.add(new FunctionVarArg("chain", IteratorValue.invalid, (args, range) -> {
			List<IValueIterator> chain = new ArrayList<>();
			for (Value arg : args)
				chain.add(arg.getIterator(range));
			return new IteratorValue(new ChainValueIterator(chain));
		}));
		functions.add(new FunctionVarArg("zip", IteratorValue.invalid, (args, range) -> {
			IValueIterator[] iterators = new IValueIterator[args.length];
			for (int i = 0; i < args.length; i++)
				iterators[i] = args[i].getIterator(range);
			Value[] items = new Value[args.length];
			// The items array is refilled for every step, so each step copies it into a new list.
			return IterationTool.createIteratorValue(false, iterators, 0, items, range, () -> {
				ListValue list = new ListValue(0);
				for (Value item : items)
					list.add(item);
				return list;
			});
		}));
	}

	@Override
	public List<LibConstant> getConstants() {
		return List.of();
	}

	@Override
	public List<Function> getFunctions() {
		return functions;
	}
}
