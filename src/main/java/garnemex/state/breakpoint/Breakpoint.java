package garnemex.state.breakpoint;

import garnemex.state.segments.Segment;

/**
 * A `.break` at an address; the argument (e.g. a condition for the monitor) may be null.
 */
public class Breakpoint {
	public final int address;
	public final String argument;
	public final Segment segment;

	public Breakpoint(int address, String argument, Segment segment) {
		this.address = address;
		this.argument = argument;
		this.segment = segment;
	}
}
