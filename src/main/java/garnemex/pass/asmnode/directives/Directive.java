package garnemex.pass.asmnode.directives;

import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.asmnode.AsmNode;

/**
 * Base of the directive nodes: a node that knows where in the source it was written.
 */
public abstract class Directive extends AsmNode {
	protected SourceRange range;

	public Directive(SourceRange range) {
		this.range = range;
	}
}
