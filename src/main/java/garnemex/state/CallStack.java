package garnemex.state;

import java.util.ArrayList;
import java.util.List;

import garnemex.parsing.sourcelocation.SourceRange;

/**
 * The call sites of the function calls being evaluated. Index 0 is the outermost call and
 * getStackSize()-1 the innermost, so an error trace walks the indexes downwards.
 */
public class CallStack {
	private List<SourceRange> ranges = new ArrayList<SourceRange>();

	public void push(SourceRange range) {
		ranges.add(range);
	}

	public void pop() {
		ranges.remove(ranges.size() - 1);
	}

	public int getStackSize() {
		return ranges.size();
	}

	public SourceRange getRange(int idx) {
		return ranges.get(idx);
	}

	/**
	 * Drops the calls above the given depth, for instance the frames an exception left behind when
	 * it jumped out of nested calls.
	 */
	public void popTilDepth(int depth) {
		while (ranges.size() > depth)
			pop();
	}
}
