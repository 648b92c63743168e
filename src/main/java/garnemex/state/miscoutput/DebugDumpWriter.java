package garnemex.state.miscoutput;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import garnemex.common.exceptions.AsmErrorException;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.state.EvaluationState;
import garnemex.state.breakpoint.Breakpoint;
import garnemex.state.breakpoint.Watchpoint;
import garnemex.state.c64output.C64File;
import garnemex.state.scope.ResolvedSymbol;
import garnemex.state.segments.Segment;
import garnemex.state.segments.SegmentMemoryBlock;

/**
 * Writes the `-debugdump` file of an output file: an XML file beside it, with the extension .dbg,
 * that tells a debugger which source code each byte came from. Lines in the sections are comma
 * separated, as the section's "columns" argument names them:
 *
 * <pre>
 * &lt;DebugDump version="1.0" file="prog.prg"&gt;
 *    &lt;Sources columns="INDEX,PATH"&gt;              the source files, referred to by index below
 *    &lt;Segment name="Default" columns="START,END,FILE_INDEX,LINE1,COLUMN1,LINE2,COLUMN2"&gt;
 *       &lt;Block name="Default"&gt;                  one line for each piece of code: its first and
 *                                                  last address and the source range it came from
 *    &lt;Labels columns="SEGMENT,ADDRESS,NAME,FILE_INDEX,LINE1,COLUMN1,LINE2,COLUMN2"&gt;
 *    &lt;Breakpoints columns="SEGMENT,ADDRESS,ARGUMENT"&gt;
 *    &lt;Watchpoints columns="SEGMENT,ADDRESS1,ADDRESS2,ARGUMENT"&gt;
 * </pre>
 *
 * Addresses are written as $hex. Labels, breakpoints and watchpoints are those of the file's
 * segment and of the segments that output into it.
 */
public class DebugDumpWriter {

	/**
	 * Writes the dump of the named output file when `-debugdump` is on.
	 *
	 * @param filename		the output file, as the output manager registered it
	 * @param isDefaultFile	true for the default output, whose name doesn't come from the source
	 */
	public static void writePrg(String filename, EvaluationState state, boolean isDefaultFile) {
		if (!state.parameters.debugDump)
			return;
		C64File c64File = state.c64OutputMgr.getC64File(filename);
		if (c64File == null)
			return;
		String dumpFilename = getDumpFilename(filename);
		state.log.println("Writing debug dump: " + dumpFilename);
		String xml = new DebugDumpWriter(filename, c64File.getSegment()).createXml(state);
		try {
			OutputStream out = state.outputMgr.OpenOutputStream(dumpFilename, !isDefaultFile);
			out.write(xml.getBytes(StandardCharsets.UTF_8));
			out.close();
		} catch (AsmErrorException e) {
			throw e;
		} catch (Exception e) {
			throw new AsmErrorException("Problem while writing file '" + dumpFilename + "': " + e.getMessage(), null);
		}
	}

	/**
	 * "game.prg" gives "game.dbg"; a name without extension gets ".dbg" added.
	 */
	private static String getDumpFilename(String filename) {
		int dot = filename.lastIndexOf('.');
		int separator = Math.max(filename.lastIndexOf('/'), filename.lastIndexOf('\\'));
		String base = dot > separator ? filename.substring(0, dot) : filename;
		return base + ".dbg";
	}

	private String filename;
	private Segment segment;
	/**
	 * Source file names in order of first use, with their index.
	 */
	private Map<String, Integer> sources = new LinkedHashMap<String, Integer>();

	private DebugDumpWriter(String filename, Segment segment) {
		this.filename = filename;
		this.segment = segment;
	}

	private String createXml(EvaluationState state) {
		Set<Segment> segments = new LinkedHashSet<Segment>();
		collectSegments(segment, segments);

		// The lines are made first, so that the sources section, which comes first, is complete.
		List<SegmentMemoryBlock> blocks = segment.getOutputMemoryBlocks();
		List<List<String>> linesOfBlocks = new ArrayList<List<String>>();
		for (SegmentMemoryBlock block : blocks)
			linesOfBlocks.add(getBlockLines(block));

		List<String> labelLines = new ArrayList<String>();
		for (ResolvedSymbol symbol : state.scopeMgr.getResolvedSymbols()) {
			if (!segments.contains(symbol.segment))
				continue;
			labelLines.add(symbol.segment.getAbsoluteName() + "," + hex(symbol.address) + "," + symbol.name + "," + getRangeFields(symbol.range));
		}
		List<String> breakpointLines = new ArrayList<String>();
		for (Breakpoint breakpoint : state.breakpointMgr.getAllBreakpoints()) {
			if (!segments.contains(breakpoint.segment))
				continue;
			breakpointLines.add(breakpoint.segment.getAbsoluteName() + "," + hex(breakpoint.address) + "," + nullAsEmpty(breakpoint.argument));
		}
		List<String> watchpointLines = new ArrayList<String>();
		for (Watchpoint watchpoint : state.breakpointMgr.getAllWatchpoints()) {
			if (!segments.contains(watchpoint.segment))
				continue;
			String address2 = watchpoint.address2 == null ? "" : hex(watchpoint.address2);
			watchpointLines.add(watchpoint.segment.getAbsoluteName() + "," + hex(watchpoint.address1) + "," + address2 + "," + nullAsEmpty(watchpoint.argument));
		}

		XmlWriter xml = new XmlWriter();
		xml.addOpenStartTag("DebugDump");
		xml.addArg("version", "1.0");
		xml.addArg("file", filename);
		xml.closeStartTag();

		List<String> sourceLines = new ArrayList<String>();
		for (Map.Entry<String, Integer> source : sources.entrySet())
			sourceLines.add(source.getValue() + "," + source.getKey());
		addSection(xml, "Sources", "INDEX,PATH", sourceLines);

		xml.addOpenStartTag("Segment");
		xml.addArg("name", segment.getAbsoluteName());
		xml.addArg("columns", "START,END,FILE_INDEX,LINE1,COLUMN1,LINE2,COLUMN2");
		xml.closeStartTag();
		for (int i = 0; i < blocks.size(); i++) {
			xml.addOpenStartTag("Block");
			xml.addArg("name", blocks.get(i).getName());
			xml.closeStartTag();
			for (String line : linesOfBlocks.get(i))
				xml.addContentln(line);
			xml.addEndTag();
		}
		xml.addEndTag();

		addSection(xml, "Labels", "SEGMENT,ADDRESS,NAME,FILE_INDEX,LINE1,COLUMN1,LINE2,COLUMN2", labelLines);
		addSection(xml, "Breakpoints", "SEGMENT,ADDRESS,ARGUMENT", breakpointLines);
		addSection(xml, "Watchpoints", "SEGMENT,ADDRESS1,ADDRESS2,ARGUMENT", watchpointLines);
		xml.addEndTag();
		return xml.getResult();
	}

	/**
	 * The segment and, recursively, those that output into it.
	 */
	private static void collectSegments(Segment segment, Set<Segment> result) {
		if (!result.add(segment))
			return;
		for (Segment sub : segment.subsegments)
			collectSegments(sub, result);
	}

	/**
	 * One line for each entry that has bytes and a source range: its first and last address and
	 * the range.
	 */
	private List<String> getBlockLines(SegmentMemoryBlock block) {
		List<String> lines = new ArrayList<String>();
		int address = block.getStart();
		for (SegmentMemoryBlock.Entry entry : block.getEntries()) {
			int length = entry.getBytes().length;
			if (length > 0 && entry.getRange() != null)
				lines.add(hex(address) + "," + hex(address + length - 1) + "," + getRangeFields(entry.getRange()));
			address += length;
		}
		return lines;
	}

	private String getRangeFields(SourceRange range) {
		if (range == null)
			return "-1,0,0,0,0";
		return getSourceIndex(range.getFileName()) + "," + range.getStartLineNo() + "," + range.getStartLinePos() + ","
				+ range.getEndLineNo() + "," + range.getEndLinePos();
	}

	private int getSourceIndex(String fileName) {
		Integer index = sources.get(fileName);
		if (index == null) {
			index = sources.size();
			sources.put(fileName, index);
		}
		return index;
	}

	private static void addSection(XmlWriter xml, String name, String columns, List<String> lines) {
		xml.addOpenStartTag(name);
		xml.addArg("columns", columns);
		xml.closeStartTag();
		for (String line : lines)
			xml.addContentln(line);
		xml.addEndTag();
	}

	private static String hex(int address) {
		return "$" + String.format("%04x", address);
	}

	private static String nullAsEmpty(String s) {
		return s == null ? "" : s;
	}
}
