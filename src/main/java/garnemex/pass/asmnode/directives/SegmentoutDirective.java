/*
 * Assembles an intermediate segment built from the directive's parameters and copies its flattened
 * bytes into an entry reserved in the current memory block. Prepass checks parameter names. Each
 * pass evaluates the parameters; while the result is not usable or the segment is not ready, it
 * invalidates the memory position and keeps the node for another pass. Once ready, the segment is
 * finalized, its bytes fill the reserved entry, the position moves past them, and the node becomes
 * its side output.
 */
package garnemex.pass.asmnode.directives;

import java.util.Collections;

import garnemex.common.exceptions.AsmErrorException;
import garnemex.parsing.misc.ParameterMap;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.asmnode.AsmNode;
import garnemex.pass.asmnode.output.SideEffectOnlyOutput;
import garnemex.state.EvaluationState;
import garnemex.state.segments.Segment;
import garnemex.state.segments.SegmentMemoryBlock;
import garnemex.state.segments.SegmentParser;

public class SegmentoutDirective extends Directive {

	/**
	 * Static and shared by all instances, so each intermediate segment gets a distinct name, for
	 * example ...:0>> then ...:1>>.
	 */
	private static int sequenceNo = 0;

	private ParameterMap parameters;
	private SegmentMemoryBlock.Entry memEntry;
	private Segment intermSegment;

	public SegmentoutDirective(ParameterMap parameters, SourceRange range) {
		super(range);
		this.parameters = parameters;
	}

	@Override
	public AsmNode copy() {
		return new SegmentoutDirective(parameters, range);
	}

	@Override
	public AsmNode executeMetaRegistrations(EvaluationState state) {
		return this;
	}

	@Override
	public AsmNode executePrepass(EvaluationState state) {
		SegmentParser.addErrorIfNotExists(parameters, Collections.emptySet(), true, state); // PRE-PASS!
		SegmentParser.addErrorForUnknownParameters(parameters, SegmentParser.combiParameters, true, state); // PRE-PASS!

		parameters.executePrepass(state);
		return this;
	}

	@Override
	public AsmNode executePass(EvaluationState state) {

		if (memEntry == null) {
			// Reserved on the first pass and reused later, so the bytes land at this directive's
			// place in the block.
			memEntry = state.segmentMgr.getCurrentSegment().getCurrentMemoryBlock().createNewEntry();
		}

		state.sideeffectMgr.clearFunctionSideOutput();


		// A true result is treated as not yet resolved: the memory position is invalidated and the
		// node stays for a later pass.
		if (parameters.evaluateAllParameters(state)) {
			state.segmentMgr.invalidateMemoryPosition();
			return this;
		}


		// Built once and reused on later passes; copy() makes a new instance with null fields, so
		// each copy builds its own segment.
		if (intermSegment == null) {
			// Create new segment
			intermSegment = new Segment("!system.!segments.<<segmentout:" + (sequenceNo++) + ">>", range);
			// Fill the segment
			SegmentParser.fillCombiSegment(intermSegment, parameters, state);
			// Prepare the segment for assembly:
			intermSegment.initPass();
			intermSegment.close(state);

			state.segmentMgr.addSegment(intermSegment, state);

			intermSegment.isInitialized = true;
		}

		if (!intermSegment.isReadyToFinalize(state)) {
			// In the last pass nothing more gets resolved (e.g. the segment holds this directive)
			if (state.failOnInvalidValue())
				throw new AsmErrorException("The segments of the segmentout can't be resolved", range);
			state.segmentMgr.invalidateMemoryPosition();
			return this;
		}

		intermSegment.finalize(state);

		// Assemble and copy output to our main output:
		byte[] outputBytes = intermSegment.flatten(false);
		// The position advances by the flattened size, for example 256 bytes moves it by 256.
		state.segmentMgr.increaseMemoryPosition(outputBytes.length);
		memEntry.fillEntry(outputBytes, range);

		state.setMadeMetaProgress();

		return new SideEffectOnlyOutput(state.sideeffectMgr.getFunctionSideOutput());
	}


}
