package garnemex.state.c64output;

import garnemex.parsing.misc.ParameterMap;
import garnemex.state.segments.Segment;

/**
 * One file of a `.disk`: the segment that holds its bytes and its evaluated parameters, which the
 * disk writer reads (name, type...).
 */
public class D64File {
	public final Segment segment;
	public final ParameterMap parameters;

	public D64File(Segment segment, ParameterMap parameters) {
		this.segment = segment;
		this.parameters = parameters;
	}
}
