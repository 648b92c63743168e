/*
 * Defines a segment in three steps. Meta registrations create the Segment and store it under its
 * name in the resolved namespace. The prepass checks the parameter names and prepasses their
 * values. The first pass fills the segment from the parameters, registers its prg and bin output
 * files and adds it to the segment manager. The node is kept until a pass finds no invalid
 * parameter value.
 */
package garnemex.pass.asmnode.directives;

import java.util.Collections;

import garnemex.common.diagnostics.AsmError;
import garnemex.common.exceptions.AsmErrorException;
import garnemex.parsing.misc.ParameterMap;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.asmnode.AsmNode;
import garnemex.pass.asmnode.output.SideEffectOnlyOutput;
import garnemex.state.EvaluationState;
import garnemex.state.c64output.C64File;
import garnemex.state.c64output.C64FileType;
import garnemex.state.namespace.Namespace;
import garnemex.state.namespace.NamespacePath;
import garnemex.state.segments.Segment;
import garnemex.state.segments.SegmentParser;

public class SegmentDefDirective extends AsmDirective {
	private boolean isDefOnly;
	private NamespacePath nspath;
	private ParameterMap parameters;
	
	/**
	 * Created in meta registrations and passed into copies by the private constructor, so copies
	 * refer to the same segment object.
	 */
	private Segment segment = null;
	/**
	 * Per-instance flag; a copy takes the public path through the private constructor with this
	 * reset to true, and the segment's own isInitialized flag then blocks a second setup.
	 */
	private boolean isFirstExec = true;
	
	public SegmentDefDirective(boolean isDefOnly, NamespacePath nspath, ParameterMap parameters, SourceRange range) {
		this(isDefOnly, nspath, parameters, range, null);
	}
	private SegmentDefDirective(boolean isDefOnly, NamespacePath nspath, ParameterMap parameters, SourceRange range, Segment segment) {
		super(range);
		this.isDefOnly = isDefOnly;
		this.nspath = nspath;
		// A missing map is replaced by an empty one with this range, so later steps never see
		// null.
		this.parameters = parameters != null ? parameters : new ParameterMap(range);
		this.segment = segment;
	}

	@Override public AsmNode copy() {
		return new SegmentDefDirective(isDefOnly, nspath, parameters, range, segment);
	}

	@Override public AsmNode executeMetaRegistrations(EvaluationState state) {
		Namespace ns = state.namespaceMgr.resolveNSPathForDefinition(nspath, state);
		if(ns==null)
			return this;
		// The duplicate check only covers names defined locally in this namespace; a duplicate
		// keeps the earlier segment and leaves segment unset here.
		if (ns.getSegements().getLocalDefinedEntities().containsKey(nspath.entityId)) {
			state.diagnosticMgr.add(new AsmError("Segment is already defined.", nspath.entityIdRange));
			return this;
		}

		// The namespace's full name and a dot are put before the id unless the namespace is
		// special. For example, full name lib and id code give lib.code, while a special namespace
		// gives just code.
		String name = (ns.isSpecial ? "" : ns.getFullName()+".")+nspath.entityId;
		segment = new Segment(name, range);
		ns.getSegements().put(nspath.entityId, segment);

		return this;
	}

	@Override public AsmNode executePrepass(EvaluationState state) {

		// Reports parameter names outside the code input set, and reports start and startAfter
		// when both are given, before prepassing the values.
		SegmentParser.addErrorIfNotExists(parameters, Collections.emptySet(), true, state);
		SegmentParser.addErrorForUnknownParameters(parameters, SegmentParser.codeInputParameters, true, state);
		parameters.addErrorsForMutualExclusiveParameres(state, "start", "startAfter");
		parameters.executePrepass(state);
		return this;
	}

	@Override public AsmNode executePass(EvaluationState state) {
		state.sideeffectMgr.clearFunctionSideOutput();
		// Returns true when some value is still invalid; that result decides at the end whether
		// the node stays.
		boolean hasInvalid = parameters.evaluateAllParameters(state);

		// Code input parameters must already be valid; an invalid one is an error here, not a
		// reason to wait for a later pass.
		if(parameters.anyInvalidValues(SegmentParser.codeInputParameters))
			throw new AsmErrorException("All segment definition parameters must be valid in first pass", range);

		if(isFirstExec) {

			// Checked only on this node's first run, so the setup below happens once per segment
			// even across copies.
			if(segment.isInitialized)
				throw new AsmErrorException("Segment is already initialized", range);
			SegmentParser.fillCodeInputSegment(segment, parameters, state);

			// A prg and a bin file may both be requested; a filename already known to the output
			// manager is an error.
			if (segment.getOutPrg() != null) {
				C64File f = new C64File(segment.getOutPrg(), segment);
				if(!state.c64OutputMgr.addC64File(f))
					throw new AsmErrorException("A file called '"+f.getFilename()+"' already exist", range);
			}
			if (segment.getOutBin() != null) {
				C64File f = new C64File(segment.getOutBin(), segment);
				f.setType(C64FileType.bin);
				if(!state.c64OutputMgr.addC64File(f))
					throw new AsmErrorException("A file called '"+f.getFilename()+"' already exist", range);
			}

			// The segment is prepared for the pass before it is handed to the segment manager, and
			// both flags are set only after setup completes.
			segment.initPass();
			state.segmentMgr.addSegment(segment, state);

			isFirstExec = false;
			segment.isInitialized = true;
		}
		// evaluateAllParameters gives true when a value is still invalid: the node is then kept for
		// the next pass. Otherwise it is replaced by the collected side output.
		return hasInvalid ? this : SideEffectOnlyOutput.create(state.sideeffectMgr.getFunctionSideOutput());
	}
}
