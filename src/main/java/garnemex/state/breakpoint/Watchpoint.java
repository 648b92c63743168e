package garnemex.state.breakpoint;

import garnemex.state.segments.Segment;

/**
 * A `.watch` on one address, or on the range address1..address2 when address2 is set. The argument
 * (the kind of access to watch, for the monitor) may be null.
 */
public class Watchpoint {
	public Segment segment;
	public int address1;
	public Integer address2;
	public String argument;
}
