/*
 * Declares an output file whose content comes from its own segment, filled from the combi segment
 * parameters; it requires a name and accepts an optional type and an mbfiles flag. The prepass
 * validates and prepasses the parameter set. executePass evaluates the parameters, rejects
 * duplicate file names, creates and registers the segment, and adds a C64File describing it to the
 * output manager.
 */
package garnemex.pass.asmnode.directives;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import garnemex.common.exceptions.AsmErrorException;
import garnemex.parsing.misc.ParameterMap;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.asmnode.AsmNode;
import garnemex.pass.asmnode.output.SideEffectOnlyOutput;
import garnemex.state.EvaluationState;
import garnemex.state.c64output.C64File;
import garnemex.state.c64output.C64FileType;
import garnemex.state.segments.Segment;
import garnemex.state.segments.SegmentParser;

public class FileDirective extends Directive
{
	private static final String param_name = "name";
	private static final String param_type = "type";
	private static final String param_mbfiles = "mbfiles";
	/**
	 * The accepted parameters are these three plus every combi segment parameter, which the static
	 * block adds.
	 */
	private static final Set<String> allParameters = new HashSet<String>(Arrays.asList(param_name, param_type, param_mbfiles));
	static {
		allParameters.addAll(SegmentParser.combiParameters);
	}
	
	private ParameterMap parameters;
	
	public FileDirective(ParameterMap parameters, SourceRange range)
	{
		super(range);
		this.parameters = parameters;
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
		parameters.addErrorIfNotExist(param_name, state);
		// No combi parameter is required here; the only required parameter is name, checked just
		// above.
		SegmentParser.addErrorIfNotExists(parameters, Collections.emptySet(), true, state);
		SegmentParser.addErrorForUnknownParameters(parameters, allParameters, true, state);
		parameters.executePrepass(state);
		return this;
	}
	
	@Override
	public AsmNode executePass(EvaluationState state)
	{
		state.sideeffectMgr.clearFunctionSideOutput();
		
		// Evaluate parameters:
		boolean failed = parameters.evaluateAllParameters(state);
		// If any parameter failed to evaluate, the node is returned unchanged and nothing is
		// created.
		if (failed)
			return this;

		// Get filename and make sure it doesn't exists
		String filename = parameters.getStringValue(param_name);
		// A duplicate name throws at the source range of the name parameter instead of adding a
		// second file.
		if (state.c64OutputMgr.c64FileExist(filename))
			throw new AsmErrorException("There already exist a file with the name of: " + filename, parameters.getNameRange(param_name));
		
		// Create file segment
		Segment fileSeg = new Segment("!system.!segments.<<file:" + filename + ">>", range);
		SegmentParser.fillCombiSegment(fileSeg, parameters, state);
		
		fileSeg.initPass();
		state.segmentMgr.addSegment(fileSeg, state);
		
		C64File file = new C64File(filename, fileSeg);
		
		// The type is optional; with the null default the type C64File starts with is left
		// unchanged.
		String fileTypeStr = parameters.getStringValue(param_type, null);
		if (fileTypeStr != null)
		{
			try
			{
				// Enum valueOf needs the exact constant name, case included; any other text is
				// turned into an Unknown type error at the type parameter's range.
				file.setType(C64FileType.valueOf(fileTypeStr));
			}
			catch (Exception e)
			{
				throw new AsmErrorException("Unknown type: " + fileTypeStr, parameters.getNameRange(param_type));
			}
		}
		
		// mbfiles is false when the parameter is absent.
		file.setMbFiles(parameters.getBoolValue(param_mbfiles, false));
		file.setSegment(fileSeg);
		state.c64OutputMgr.addC64File(file);
		return new SideEffectOnlyOutput(state.sideeffectMgr.getFunctionSideOutput());
	}
}
