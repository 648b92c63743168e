package garnemex.pass.functionnode;

import garnemex.parsing.sourcelocation.SourceRange;

/**
 * Base of the directives of function bodies.
 */
public abstract class FunctionDirective extends FunctionNode {
	protected SourceRange range;

	public FunctionDirective(SourceRange range) {
		this.range = range;
	}
}
