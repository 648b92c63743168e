/*
 * Writes a VICE monitor command file: label lines from the resolved symbols, then break commands,
 * then watch commands from the breakpoint manager. Open and write failures are logged, not
 * propagated.
 */
package garnemex.common.output;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import garnemex.state.EvaluationState;
import garnemex.state.breakpoint.Breakpoint;
import garnemex.state.breakpoint.Watchpoint;
import garnemex.state.scope.ResolvedSymbol;

public class ViceSymbolFile {
	/**
	 * Segment destinations in this set are written as given; any other destination is written as
	 * "c".
	 */
	private Set<String> validDestinations = new HashSet<String>(Arrays.asList("c", "8", "9", "10", "11"));

	public void writeFile(String fileName, EvaluationState state){
		try(OutputStream fileOs = state.outputMgr.OpenOutputStream(fileName, false);
			Writer outputFile = new BufferedWriter(new OutputStreamWriter(fileOs))){
		
			writeSymbols(state.scopeMgr.getResolvedSymbols(), outputFile);
			writeBreakpoints(state.breakpointMgr.getAllBreakpoints(), outputFile);
			writeWatchpoints(state.breakpointMgr.getAllWatchpoints(), outputFile);
		}catch(IOException e){			
			state.log.error("IO error while writing vice symbol file '" + fileName + "':"+ e.getMessage());
		}catch(Exception e){			
			state.log.error("Internal error while writing vice symbol file '" + fileName + "'. Contact the author");
			e.printStackTrace(System.out);
		}
	}
	
	record ViceLabel(String destination, int addr, String name){};
	private void writeSymbols(List<ResolvedSymbol> symbols, Writer outputFile) throws Exception {
		Map<String, List<ResolvedSymbol>> map = new HashMap<String, List<ResolvedSymbol>>();
		for (ResolvedSymbol rs : symbols) {
			String name = rs.name;
			// A leading @ is stripped before grouping, so "@loop" and "loop" count as the same
			// name.
			if (name.startsWith("@"))
				name = name.substring(1);
			List<ResolvedSymbol> p = map.get(name);
			if (p == null) {
				p = new ArrayList<ResolvedSymbol>();
				map.put(name, p);
			}
			p.add(rs);
		}
		int maxDestinationLength = 0;
		List<ViceLabel> viceLabels = new ArrayList<>();
		for (Map.Entry<String, List<ResolvedSymbol>> me: map.entrySet()){
			String name = me.getKey();
			List<ResolvedSymbol> l = me.getValue();
			// Names shared by several symbols get numbered suffixes in list order, e.g. two
			// symbols named loop become loop__0 and loop__1; a unique name keeps no suffix.
			boolean isDuplicate = l.size() > 1;
			int suffix = 0;
			for (ResolvedSymbol rs: l) {
				String rsName = name;
				if (isDuplicate) {
					rsName = rsName + "__" + suffix;
					suffix++;
				}
				String destination = rs.segment.getDestination();
				if (!validDestinations.contains(destination)) destination = "c";
				maxDestinationLength = Math.max(maxDestinationLength, destination.length());
				viceLabels.add(new ViceLabel(destination, rs.address, rsName));
			}
		}
		// Sorts by destination string and then by address, because the HashMap iteration order
		// above is arbitrary.
		viceLabels.sort(Comparator.comparing(ViceLabel::destination).thenComparing(ViceLabel::addr));
		for(ViceLabel viceLabel: viceLabels) {
			// The hex address is left-padded with spaces to four characters, e.g. 0x801 becomes "
			// 801"; destinations are right-aligned to the longest one.
			String addr = "%4s".formatted(Integer.toHexString(viceLabel.addr));
			outputFile.write("al " + ("%" + maxDestinationLength + "s").formatted(viceLabel.destination) + ": " + addr + " ." + viceLabel.name + "\n");
		}
	}
		
	private void writeBreakpoints(List<Breakpoint> breakpoints, Writer outputFile) throws Exception {
		for(Breakpoint b: breakpoints) {
			// break 123 lda #5
			String args = b.argument;
			// A null argument becomes empty, which leaves a trailing space after the address.
			if (args == null) args = "";
			outputFile.write("break " + Integer.toHexString(b.address) + " " + args + "\n");
		}
	}
	
	private void writeWatchpoints(List<Watchpoint> watchpoints, Writer outputFile) throws Exception {
		for(Watchpoint w: watchpoints) {
			String a1 = Integer.toHexString(w.address1)+ " ";
			// The second address is optional; when it is null, only the first address is written.
			String a2 = w.address2 != null ? Integer.toHexString(w.address2) + " " : "";
			outputFile.write("watch " + (w.argument != null ? w.argument + " " : "") + a1 + a2 + "\n");
		}
	}
}
