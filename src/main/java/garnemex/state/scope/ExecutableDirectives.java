/*
 * Pairs a list of AsmNode directives with a StringRangeList of argument names, and hands out
 * either the stored list itself or a new list built from each node's copy().
 */
package garnemex.state.scope;

import java.util.ArrayList;
import java.util.List;

import garnemex.parsing.sourcelocation.misc.StringRangeList;
import garnemex.pass.asmnode.AsmNode;

public class ExecutableDirectives {
	private List<AsmNode> directives;
	private StringRangeList argumentsNames;	
	
	public ExecutableDirectives(StringRangeList argumentsNames,List<AsmNode> directives) {
		this.directives = directives;
		this.argumentsNames = argumentsNames;
	}


	public List<AsmNode> getDirectives() {
		return directives;
	}
	
	/**
	 * The new list is presized to the directive count and filled in the stored order, one copy()
	 * per node.
	 */
	public List<AsmNode> getCopyOfDirectives() {
		ArrayList<AsmNode> result = new ArrayList<AsmNode>();
		result.ensureCapacity(directives.size());
		for (AsmNode n : directives)
			result.add(n.copy());
		return result;
	}

	public StringRangeList getArgumentNames() {
		return argumentsNames;
	}

}
