/*
 * Builds a disk image description from disk-level parameters and a list of file parameter maps,
 * using a named disk writer or the default one. The prepass resolves the writer and checks
 * required and unknown parameters against its definition, and each file may also use the combi
 * segment parameters. executePass evaluates every parameter. It then creates and registers one new
 * segment per file, wraps each in a D64File, and hands the resulting D64Disk to the output
 * manager.
 */
package garnemex.pass.asmnode.directives;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import garnemex.common.diagnostics.AsmError;
import garnemex.parsing.misc.ParameterMap;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.asmnode.AsmNode;
import garnemex.pass.asmnode.output.EmptyOutput;
import garnemex.pass.asmnode.output.SideEffectOnlyOutput;
import garnemex.plugins.interf.diskwriter.DiskWriterDefinition;
import garnemex.plugins.interf.diskwriter.IDiskWriter;
import garnemex.state.EvaluationState;
import garnemex.state.c64output.C64OutputManager;
import garnemex.state.c64output.D64Disk;
import garnemex.state.c64output.D64File;
import garnemex.state.segments.Segment;
import garnemex.state.segments.SegmentParser;

public class DiskDirective extends Directive
{
	/**
	 * Static, so the counter is shared by every instance and each generated file segment gets a
	 * distinct name.
	 */
	private static int diskfileCount = 0;
	
	private String writerName;
	/**
	 * Set in the prepass; executePass uses it when building the disk.
	 */
	private IDiskWriter writer;
	
	private ParameterMap diskParameters;
	private List<ParameterMap> fileParameters;
	
	public DiskDirective(String writerName, ParameterMap diskParameters, List<ParameterMap> fileParameters, SourceRange range)
	{
		super(range);
		this.writerName = writerName;
		this.diskParameters = diskParameters;
		this.fileParameters = fileParameters;
	}
	
	@Override
	public AsmNode copy()
	{
		return this;
	}

	@Override
	public AsmNode executeMetaRegistrations(EvaluationState state)
	{
		return this;
	}
	
	@Override
	public AsmNode executePrepass(EvaluationState state)
	{
		if (writerName == null)
			writer = C64OutputManager.defaultDiskWriter;
		else {
			writer = state.c64OutputMgr.getDiskWriter(writerName);
			if (writer == null) {
				state.diagnosticMgr.add(new AsmError("Unknown disk writer '" + writerName + "'", range));
				// An unknown writer replaces the node with empty output, so the directive produces
				// no disk.
				return EmptyOutput.instance;
			}
		}
		DiskWriterDefinition writerDef = writer.getDefinition();
		
		// The writer's file parameters are copied into a fresh set, so adding the combi parameters
		// leaves the definition's own set unchanged.
		Set<String> allFileParameters = new HashSet<String>(writerDef.getAllFileParameters());
		allFileParameters.addAll(SegmentParser.combiParameters);
		
		// Disk parameters
		diskParameters.addErrorIfNotExist(writerDef.getNonOptionalDiskParameters(), state);
		diskParameters.addErrorsForUnknownParameters(writerDef.getAllDiskParameters(), state);
		diskParameters.executePrepass(state);
		
		// File parameters
		for (ParameterMap fileParameter : fileParameters) {
			SegmentParser.addErrorIfNotExists(fileParameter, writerDef.getNonOptionalFileParameters(), true, state);
			SegmentParser.addErrorForUnknownParameters(fileParameter, allFileParameters, true, state);
			fileParameter.executePrepass(state);
		}
		
		return this;
	}
	
	@Override
	public AsmNode executePass(EvaluationState state)
	{
		state.sideeffectMgr.clearFunctionSideOutput();
		
		// Disk parameters
		boolean failed = false;
		// Putting the call before `|| failed` makes every map evaluate even after one has failed,
		// so all their diagnostics come out in the same pass.
		failed = diskParameters.evaluateAllParameters(state) || failed;
		
		// File parameters
		for (ParameterMap fileParameter : fileParameters)
			failed = fileParameter.evaluateAllParameters(state) || failed;
		
		// If any parameter failed, no segments or disk are created and the node stays pending.
		if (failed)
			return this;
		
		// Create segments for files
		List<D64File> fileList = new ArrayList<D64File>();
		for (ParameterMap fileParameter : fileParameters)
		{
			// For example, the first file segment created gets the suffix <<diskfile-0>> and the
			// next <<diskfile-1>>; the counter is never reset.
			Segment fileSeg = new Segment("!system.!segments.<<diskfile-" + (diskfileCount++) + ">>", range);
			
			SegmentParser.fillCombiSegment(fileSeg, fileParameter, state);
			
			fileSeg.initPass();
			state.segmentMgr.addSegment(fileSeg, state);
			
			// Add the file to the disk
			D64File file = new D64File(fileSeg, fileParameter);
			fileList.add(file);
		}
		
		// The disk keeps the writer chosen in the prepass, the evaluated disk parameters and the
		// files in source order.
		D64Disk disk = new D64Disk(writer, diskParameters, fileList, range);
		state.c64OutputMgr.addD64Disk(disk);
		return new SideEffectOnlyOutput(state.sideeffectMgr.getFunctionSideOutput());
	}
}
