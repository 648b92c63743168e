package garnemex.state.scope;

import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.state.segments.Segment;

/**
 * A label whose address became known during the passes. The name is kept as written, including a
 * leading "@", so that the symbol file writers can decide how to show it.
 */
public class ResolvedSymbol {
	public final String name;
	public final int address;
	public final Segment segment;
	public final SourceRange range;

	public ResolvedSymbol(String name, int address, Segment segment, SourceRange range) {
		this.name = name;
		this.address = address;
		this.segment = segment;
		this.range = range;
	}
}
