package garnemex.state.breakpoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the breakpoints and watchpoints of the source in the order they are resolved.
 */
public class BreakpointManager {
	private List<Breakpoint> breakpoints = new ArrayList<Breakpoint>();
	private List<Watchpoint> watchpoints = new ArrayList<Watchpoint>();

	public void addBreakpoint(Breakpoint breakpoint) {
		breakpoints.add(breakpoint);
	}

	public void addWatchpoint(Watchpoint watchpoint) {
		watchpoints.add(watchpoint);
	}

	public List<Breakpoint> getAllBreakpoints() {
		return breakpoints;
	}

	public List<Watchpoint> getAllWatchpoints() {
		return watchpoints;
	}
}
