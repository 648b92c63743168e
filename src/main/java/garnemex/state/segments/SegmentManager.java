/*
 * Tracks every segment of an assembly run and the program counter of the segment currently being
 * written. The constructor registers a "Default" segment both in its own ordered map and in the
 * root namespace. Emitting code moves the position through setMemoryPosition or
 * increaseMemoryPosition, which also record a side effect; the WithoutSideEffect variants only
 * change state. A pseudo-pc mode overlays its own position, which getMemoryPosition reports
 * instead, and while it is active switching segment or starting a block throws. Each pass begins
 * with initPass, postPassExecution closes every segment, postPassesExecution finalizes them, and
 * doOutputAfterPasses can print the memory map.
 */
package garnemex.state.segments;

import java.util.Collection;
import java.util.Map;

import garnemex.common.diagnostics.AsmError;
import garnemex.common.exceptions.AsmErrorException;
import garnemex.common.log.Logger;
import garnemex.nonasm.tools.StringUtil;
import garnemex.nonasm.tools.collections.OrderedMap;
import garnemex.parsing.misc.NamespacePathParser;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.sideeffect.SEIncreaseMemoryPosition;
import garnemex.pass.sideeffect.SESetMemoryPosition;
import garnemex.pass.sideeffect.SESwitchSegment;
import garnemex.setup.configuration.parameters.KickAssemblerParameters;
import garnemex.state.EvaluationState;
import garnemex.state.namespace.Namespace;
import garnemex.state.namespace.NamespacePath;
import garnemex.state.segments.resolvers.ConstantStartResolver;
import garnemex.state.segments.resolvers.IStartResolver;
import garnemex.state.segments.resolvers.SoftblockStartResolver;

public class SegmentManager {
	
	public static final IStartResolver defaultStartResolver = new ConstantStartResolver(0x2000, null);
	
	
	
	private EvaluationState state;
	
	private boolean isPseudoPcMode = false;
	/**
	 * Pseudo-pc position, -1 when unset. increaseMemoryPositionWithoutSideEffect advances it only
	 * while it is non-negative, so after invalidateMemoryPosition it stays at -1 until a new
	 * enterPseudoPcMode.
	 */
	public int pseudoPcPosition = -1;
	
	
	public Segment defaultSegment;
	/**
	 * Set by postPassExecution and never reset in this class, so it stays true for every later
	 * pass.
	 */
	public boolean allSegmentsAreRegistered = false;
	
	/**
	 * Not set by the constructor, so initPass must run before getMemoryPosition or any block or
	 * position method, which all dereference it.
	 */
	private Segment currentSegment;
	
	/**
	 * Keyed by absolute segment name; the pass loops below visit segments in this map's order.
	 */
	private Map<String, Segment> segments = new OrderedMap<String, Segment>();
	
	
	public SegmentManager(EvaluationState state) {
		this.state = state;
		this.defaultSegment = new Segment("Default", null);
		defaultSegment.setIsDefault(true);
		defaultSegment.setFillByte(state.parameters.fillByte);
		defaultSegment.isInitialized = true;
		this.segments.put(defaultSegment.getAbsoluteName(), defaultSegment);
		
		// Also listed under the root namespace so that resolveSegment can find "Default" by path
		// like any user-defined segment.
		this.state.namespaceMgr.getRootNamespace().getSegements().getLocalDefinedEntities().put("Default", defaultSegment);
		
	}

	public Segment resolveSegment(String nsName, EvaluationState state, SourceRange range) {
		// Parses the text into a namespace path, then delegates; parse errors are left to the
		// parser.
		return resolveSegment(NamespacePathParser.parse(nsName, true, state, range), state);
	}
	
	
	/**
	 * Resolves a segment. Reports an error if the segment is not defined.
	 * 
	 * @return null if the namespace can't be resolved or the segment is not defined.
	 */
	public Segment resolveSegment(NamespacePath nsPath, EvaluationState state) {
		Namespace curNs = state.namespaceMgr.resolveNSPathForExtraction(nsPath, state);
		// A namespace that cannot be resolved returns null without adding a diagnostic here; only
		// an undefined segment gets "Segment not defined".
		if (curNs == null) return null;
		Segment curSegment = curNs.getSegements().get(nsPath.entityId);
		if (curSegment == null) {
			state.diagnosticMgr.add(new AsmError("Segment not defined: "+nsPath, nsPath.entityIdRange));
			return null;
		}
		return curSegment;
	}
	

	

	public void addSegment(Segment segment, EvaluationState state) {
		// A duplicate absolute name throws instead of replacing the existing segment, so each
		// segment keeps one map entry for all passes.
		if (this.segments.containsKey(segment.getAbsoluteName())) {
			throw new AsmErrorException("Already have a segment by the name of: "+segment.getAbsoluteName());
		}
		this.segments.put(segment.getAbsoluteName(), segment);
	}
	
	
	public void switchToSegment(Segment segment) {
		// The pseudo-pc position is not kept per segment, so a switch is refused while it is
		// active; the check comes before currentSegment changes.
		if (this.isPseudoPcMode) throw new AsmErrorException("Can't switch segment while inside a pseudopc directive");
		switchToSegmentWithoutSideEffect(segment);
		this.state.sideeffectMgr.addSideEffect(new SESwitchSegment(segment));
	}

	public void switchToSegmentWithoutSideEffect(Segment segment) {
		currentSegment = segment;
	}


	public Segment getCurrentSegment() {
		return currentSegment;
	}


	public Collection<Segment> getSegments() {
		return this.segments.values();
	}


	public int getMemoryPosition() {
		// While in pseudo-pc mode this returns the overlay even when it is -1 after invalidation,
		// without falling back to the segment.
		if (this.isPseudoPcMode) return pseudoPcPosition;
		return this.currentSegment.getMemoryPosition();
	}

	/**
	 * Used to report that something prevented that correct memory position could be determined
	 */
	public void invalidateMemoryPosition() {
		this.currentSegment.invalidateMemoryPos();
		// isPseudoPcMode stays true, so getMemoryPosition keeps returning -1 until
		// exitPseudoPcMode.
		this.pseudoPcPosition = -1;
		
		state.sideeffectMgr.setErrorDuringFunctionEvaluation(true);
	}

	public SegmentMemoryBlock startSoftMemoryBlock(String name, SourceRange range) {
		if (this.isPseudoPcMode) throw new AsmErrorException("You can't start a new memoryblock in pseudo pc mode", range);

		// A soft block inherits only the segment's virtual flag, and its start is resolved from
		// the block that was current before it.
		SegmentMemoryBlock memBlk = new SegmentMemoryBlock(name, this.currentSegment.isVirtual());
		memBlk.setStartResolver(new SoftblockStartResolver(this.currentSegment.getCurrentMemoryBlock()));
		
		// The previous block is closed before the new one becomes current, so nothing more can be
		// added to it and its end can be computed.
		this.currentSegment.getCurrentMemoryBlock().closeForNewEntries();
		this.currentSegment.addMemoryBlock(memBlk);
		this.currentSegment.setCurrentMemoryBlock(memBlk);;
		return memBlk;
	}
	
	public SegmentMemoryBlock startMemoryBlock(String name, SourceRange range, boolean isVirtual) {
		if (this.isPseudoPcMode) throw new AsmErrorException("You can't start a new memoryblock in pseudo pc mode", range);
		// Virtual if requested or if the segment is virtual; no start resolver is set, so its
		// start stays -1 until setStart is called.
		SegmentMemoryBlock memBlk = new SegmentMemoryBlock(name, isVirtual || this.currentSegment.isVirtual());
		this.currentSegment.getCurrentMemoryBlock().closeForNewEntries();
		this.currentSegment.addMemoryBlock(memBlk);
		this.currentSegment.setCurrentMemoryBlock(memBlk);;
		return memBlk;
	}

	public void setMemoryPosition(int position) {
		setMemoryPositionWithoutSideEffect(position);
		this.state.sideeffectMgr.addSideEffect(new SESetMemoryPosition(position));
	}

	public void setMemoryPositionWithoutSideEffect(int position) {
		this.currentSegment.setMemoryPosition(position);
	}

	public void increaseMemoryPosition(int length) {
		increaseMemoryPositionWithoutSideEffect(length);
		this.state.sideeffectMgr.addSideEffect(new SEIncreaseMemoryPosition(length));
	}

	public void increaseMemoryPositionWithoutSideEffect(int length) {
		this.currentSegment.increaseMemoryPosition(length);
		// The overlay moves in step with the segment: pseudo position 0x1000 plus length 3 gives
		// 0x1003 while the segment also advances by 3.
		if (this.pseudoPcPosition >= 0) this.pseudoPcPosition += length;
	}

	public void enterPseudoPcMode(int pseudoPcPosition, SourceRange range) {
		// Nesting is refused; exitPseudoPcMode has no such check, so calling it outside the mode
		// only resets the position to -1.
		if (this.isPseudoPcMode) throw new AsmErrorException("You can't nest pseudo pc directives", range);
		this.isPseudoPcMode = true;
		this.pseudoPcPosition = pseudoPcPosition;
		
	}

	public void exitPseudoPcMode() {
		this.isPseudoPcMode = false;
		this.pseudoPcPosition = -1;
	}

	public boolean isPseudoPcMode() {
		return isPseudoPcMode;
	}

	public void initPass() {
		// Each pass restarts in the default segment, and every registered segment resets its own
		// pass state.
		this.currentSegment = this.defaultSegment;
		for(Segment segm : segments.values()) {
			segm.initPass();
		}
	}

	public void postPassExecution() {
		this.allSegmentsAreRegistered = true;
		for(Segment segm : segments.values()) {
			segm.close(this.state);
		}
	}

	public void postPassesExecution() {
		for(Segment segm : segments.values()) {
			segm.finalize(this.state);
		}
	}

	public void doOutputAfterPasses() {
		KickAssemblerParameters params = this.state.parameters;
		Logger log = this.state.log;
		
		// The map is written only when showMemoryMap is set, and it is printed before the error
		// check below.
		if (params.showMemoryMap) {
			log.println();
			log.println(printMemoryBlocks(this.segments.values()));
		}
		
		if (this.state.diagnosticMgr.hasErrors()) return;
		
	}


	public String printMemoryBlocks(Collection<Segment> segments) {
		StringBuilder sb = new StringBuilder();
		sb.append("Memory Map\n");
		sb.append("----------\n");
		boolean first = true;
		for(Segment segment : segments) {
			// Hidden and intermediate segments are left out, as is the default segment when it is
			// empty.
			if (segment.isHidden() || segment.isIntermediate()) continue;
			if (segment.isDefault() && segment.isEmpty()) continue;
			// Puts a blank line between segment sections but not before the first one printed.
			if (first) {
				first = false;
			} else {
				sb.append("\n");
			}
			sb.append(segment.getAbsoluteName()+"-segment:\n");
			for(SegmentMemoryBlock memBlk : segment.getInputMemoryBlocks()) {
				sb.append("  ");
				// A leading "*" marks a virtual block.
				if (memBlk.isVirtual()) sb.append("*");
				// The end is printed as getEnd()-1, the last byte: start 0x0801 with 16 bytes
				// gives end 0x0811, printed as 0x0810.
				sb.append(StringUtil.toHex(memBlk.getStart())+"-"+StringUtil.toHex(memBlk.getEnd()-1)+" "+memBlk.getName()+"\n");
			}
		}
		
		return sb.toString();
	}
	
}
