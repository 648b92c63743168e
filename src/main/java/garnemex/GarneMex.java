package garnemex;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import garnemex.common.assmbleinfo.AssembleInfoManager;
import garnemex.common.assmbleinfo.IAssembleInfoWriter;
import garnemex.common.assmbleinfo.OstreamAssembleInfoWriter;
import garnemex.common.assmbleinfo.StdOutAssembleInfoWriter;
import garnemex.common.diagnostics.AsmError;
import garnemex.common.diagnostics.IDiagnostic;
import garnemex.common.errors.printers.OneLineErrorPrinter;
import garnemex.common.errors.printers.StackTraceErrorPrinter;
import garnemex.common.exceptions.AsmErrorException;
import garnemex.common.log.Logger;
import garnemex.common.output.SymbolFile;
import garnemex.common.output.ViceSymbolFile;
import garnemex.common.outputmanager.FileOutputManager;
import garnemex.nonasm.c64.CharToPetsciiConverter;
import garnemex.nonasm.tools.Timer;
import garnemex.pass.asmnode.AsmNode;
import garnemex.pass.asmnode.metanodes.AsmNodeList;
import garnemex.pass.asmnode.output.SideEffectOnlyOutput;
import garnemex.pass.function.Function;
import garnemex.pass.valueholder.ConstantValueHolder;
import garnemex.pass.values.HashtableValue;
import garnemex.pass.values.Value;
import garnemex.plugins.interf.autoincludefile.IAutoIncludeFile;
import garnemex.setup.KickAssemblerSetup;
import garnemex.setup.configuration.optionparser.KickAssemblerPluginConfigParser;
import garnemex.setup.configuration.parameters.KickAssemblerParameters;
import garnemex.setup.configuration.parameters.KickAssemblerParametersParser;
import garnemex.state.EvaluationState;
import garnemex.state.libraries.ILibrary;
import garnemex.state.libraries.LibConstant;
import garnemex.state.scope.symboltable.SymbolStatus;
import garnemex.state.segments.Segment;
import garnemex.state.segments.SegmentMemoryBlock;

/**
 * The program's start: assembles the source file named on the command line.
 */
public class GarneMex {

	public static void main(String[] args) {
		System.exit(assemble(args));
	}

	/**
	 * Runs one assembly as the command line asks.
	 * @return	The exit code: 0 on success, 1 when an error stands
	 */
	public static int assemble(String[] args) {
		EvaluationState state = new EvaluationState();
		KickAssemblerParameters p = state.parameters;
		Logger log = state.log;
		log.addPrintStream(System.out);
		state.fileMgr.setParameters(p);
		try {
			new KickAssemblerParametersParser(log).parseArgs(args, p);
		} catch (AsmErrorException e) {
			log.releaseDelay();
			log.error(e.getMessage());
			return 1;
		}
		log.setSilentMode(p.silentMode);
		log.setWarnings(p.warnings);
		log.setDebugging(p.debug);
		log.releaseDelay();
		log.println("garneMex " + KickAssemblerSetup.versionString);

		Timer totalTimer = new Timer("Total");
		totalTimer.start();
		boolean ok = false;
		try {
			ok = run(state);
		} catch (AsmErrorException e) {
			if (!e.isRegistered) {
				// The calls the error left are still on the stack: the trace of the error
				e.getError().setCallStack(state.callStack);
				state.diagnosticMgr.add(e.getError());
			}
		} catch (StackOverflowError e) {
			// An endless recursion of functions or macros, reported at the innermost call
			int depth = state.callStack.getStackSize();
			state.diagnosticMgr.add(new AsmError("Stack overflow, too deep recursion", depth > 0 ? state.callStack.getRange(depth - 1) : null));
		} catch (Exception e) {
			log.error(e);
		}
		totalTimer.stop();

		writeAssembleInfo(state);
		ok &= printDiagnostics(state);
		// The timers are debug marks, printed with -debug and with -time
		log.setDebugging(p.debug || p.time);
		Timer.printTimers(log);
		return ok ? 0 : 1;
	}

	/**
	 * Parses the plug-ins' auto-include files from the given one on.
	 */
	private static List<AsmNode> loadAutoIncludeFiles(EvaluationState state, int from) {
		List<IAutoIncludeFile> autoIncludes = state.pluginMgr.getAutoIncludeFiles();
		List<AsmNode> nodes = new ArrayList<>();
		for (IAutoIncludeFile autoInclude : autoIncludes.subList(from, autoIncludes.size())) {
			AsmNode node = AssemblerToolbox.loadAndLexOrError(autoInclude.openStream(), autoInclude.getDefinition().getName(), state, null);
			if (node != null)
				nodes.add(node);
		}
		return nodes;
	}

	/**
	 * Sets up the state, parses the source and runs the passes and the outputs.
	 * @return	false when the assembly failed
	 */
	private static boolean run(EvaluationState state) throws AsmErrorException {
		KickAssemblerParameters p = state.parameters;
		Logger log = state.log;

		for (Object plugin : KickAssemblerSetup.getStdPlugins())
			state.pluginMgr.registerPlugin(plugin);
		for (String cfgFile : p.extraCfgFilenames)
			KickAssemblerPluginConfigParser.parsePluginFile(cfgFile, state);
		for (ILibrary library : KickAssemblerSetup.getStdLibararies())
			state.namespaceMgr.addLibrary(library, state.namespaceMgr.getSystemNamespace());
		if (p.displayLibraries)
			displayLibraries(log);

		if (p.inputFileName == null) {
			log.println("No input file given.");
			return false;
		}
		File sourceFile = new File(p.inputFileName).getAbsoluteFile();
		String sourceName = sourceFile.getName();
		String baseName = sourceName.contains(".") ? sourceName.substring(0, sourceName.lastIndexOf('.')) : sourceName;
		File outDir = p.outputDir != null ? new File(p.outputDir) : sourceFile.getParentFile();
		state.outputMgr = new FileOutputManager(outDir, p.allowFileOutput, p.noOutput);
		state.c64OutputMgr.inputfileWithoutExt = baseName;
		// The state's default segment was made before the options were read
		state.segmentMgr.defaultSegment.setFillByte(p.fillByte);
		state.segmentMgr.defaultSegment.setAllowOverlappingMemoryBlocks(p.allowOverlappingMemoryblocks);
		state.segmentMgr.defaultSegment.setMax(p.maxMemoryAddress);
		if (p.outputfile == null)
			p.outputfile = baseName + (p.binFile ? ".bin" : ".prg");
		for (String define : p.defines)
			state.preprocessorMgr.define(define);
		// The :name=value arguments, for scripts as the hashtable _args
		Value args = new HashtableValue().addStringValues(p.cmdLineArguments);
		state.namespaceMgr.getSystemNamespace().getScope().define("_args", page -> new ConstantValueHolder(args)).setStatus(SymbolStatus.defined);

		// Parsing: the plug-ins' auto-include files come before the source
		Timer parseTimer = new Timer("Parsing");
		parseTimer.start();
		List<AsmNode> nodes = loadAutoIncludeFiles(state, 0);
		AsmNode source = AssemblerToolbox.loadAndLexOrError(p.inputFileName, state, null);
		parseTimer.stop();
		if (source == null || state.diagnosticMgr.hasErrors())
			return false;
		if (p.noEval)
			return true;
		nodes.add(source);
		AsmNode root = new AsmNodeList(nodes);

		// The passes
		Timer passTimer = new Timer("Passes");
		passTimer.start();
		int noOfAutoIncludes = state.pluginMgr.getAutoIncludeFiles().size();
		root = root.executeMetaRegistrations(state);
		// The auto-include files that .plugin added come before the source too
		List<AsmNode> added = loadAutoIncludeFiles(state, noOfAutoIncludes);
		added.replaceAll(node -> node.executeMetaRegistrations(state));
		added.add(root);
		root = new AsmNodeList(added);
		if (state.diagnosticMgr.hasErrors())
			return false;
		root = root.executePrepass(state);
		if (state.diagnosticMgr.hasErrors())
			return false;
		do {
			root = executePass(root, state);
		} while (!root.isFinished() && state.getMadeMetaProgress() && !state.diagnosticMgr.hasErrors());
		if (!root.isFinished() && !state.diagnosticMgr.hasErrors()) {
			// The last pass: what is still unresolved is reported
			state.setFailOnInvalidValue(true);
			root = executePass(root, state);
		}
		passTimer.stop();
		if (state.diagnosticMgr.hasErrors())
			return false;

		// The outputs
		// What plug-ins print after the passes (segment modifiers, disk writers) is handed out last
		state.sideeffectMgr.clearFunctionSideOutput();
		state.segmentMgr.postPassesExecution();
		if (state.diagnosticMgr.hasErrors())
			return false;
		root.deliverOutput(log::println);
		state.segmentMgr.doOutputAfterPasses();
		if (state.assertMgr.getNoOfAsserts() > 0)
			log.println("Made " + state.assertMgr.getNoOfAsserts() + " asserts (" + state.assertMgr.getNoOfFailedAsserts() + " failed)");
		state.c64OutputMgr.postPassExecution();
		SideEffectOnlyOutput.create(state.sideeffectMgr.getFunctionSideOutput()).deliverOutput(log::println);
		String symbolDir = p.symbolFileOutputDir != null ? new File(p.symbolFileOutputDir).getAbsolutePath() + File.separator : "";
		if (p.symbolFile)
			new SymbolFile(state.namespaceMgr.getRootNamespace()).writeFile(symbolDir + baseName + ".sym", state);
		if (p.viceSymbols)
			new ViceSymbolFile().writeFile(baseName + ".vs", state);
		if (p.byteDump)
			writeByteDump(p.byteDumpFile, state);
		execute(state, outDir);
		return !state.diagnosticMgr.hasErrors();
	}

	/**
	 * One pass over the tree; the segments are closed after it, so the lengths of their memory
	 * blocks are known to the next.
	 */
	private static AsmNode executePass(AsmNode root, EvaluationState state) {
		state.prepareNewPass();
		CharToPetsciiConverter.setEncoding(CharToPetsciiConverter.DEFAULT_ENCODING);
		root = root.executePass(state);
		state.segmentMgr.postPassExecution();
		return root;
	}

	private static void displayLibraries(Logger log) {
		for (ILibrary library : KickAssemblerSetup.getStdLibararies()) {
			log.println(library.getName() + ":");
			for (LibConstant constant : library.getConstants())
				log.println("  " + constant.getName());
			for (Function function : library.getFunctions())
				log.println("  " + function.getName() + "(" + (function.getNoOfArguments() == null ? "..." : function.getNoOfArguments()) + ")");
		}
	}

	/**
	 * Each memory block of each segment: its address and name, then one line an entry, its bytes
	 * and the source line they came from.
	 */
	private static void writeByteDump(String filename, EvaluationState state) {
		try (PrintStream out = new PrintStream(state.outputMgr.OpenOutputStream(filename, false))) {
			for (Segment segment : state.segmentMgr.getSegments()) {
				out.println("******************************* Segment: " + segment.getAbsoluteName() + " *******************************");
				for (SegmentMemoryBlock block : segment.getInputMemoryBlocks()) {
					int address = block.getStart();
					out.println("[" + block.getName() + "]");
					for (SegmentMemoryBlock.Entry entry : block.getEntries()) {
						StringBuilder line = new StringBuilder(String.format("%04x:", address));
						for (byte b : entry.getBytes())
							line.append(String.format(" %02x", b & 0xff));
						if (entry.getRange() != null)
							line.append("  - ").append(entry.getRange());
						out.println(line);
						address += entry.getBytes().length;
					}
				}
			}
		} catch (Exception e) {
			state.log.error("Couldn't write the byte dump '" + filename + "': " + e.getMessage());
		}
	}

	/**
	 * -execute runs the command with the file to execute; -executenoarg runs it alone. Both run in
	 * the output directory.
	 */
	private static void execute(EvaluationState state, File outDir) {
		KickAssemblerParameters p = state.parameters;
		List<String> command = new ArrayList<>();
		if (p.executeOnSuccess != null) {
			command.addAll(Arrays.asList(p.executeOnSuccess.trim().split("\\s+")));
			command.add(state.c64OutputMgr.getExecuteFileCandidate());
		} else if (p.executeOnSuccessNoArg != null) {
			command.addAll(Arrays.asList(p.executeOnSuccessNoArg.trim().split("\\s+")));
		} else {
			return;
		}
		state.log.println("Executing " + String.join(" ", command));
		try {
			ProcessBuilder builder = new ProcessBuilder(command).directory(outDir);
			if (p.executeLog != null)
				builder.redirectErrorStream(true).redirectOutput(new File(p.executeLog));
			else
				builder.inheritIO();
			builder.start().waitFor();
		} catch (Exception e) {
			state.log.error("Couldn't execute '" + String.join(" ", command) + "': " + e.getMessage());
		}
	}

	private static void writeAssembleInfo(EvaluationState state) {
		KickAssemblerParameters p = state.parameters;
		if (p.assembleInfos.isEmpty())
			return;
		try {
			IAssembleInfoWriter writer = p.assembleInfoToStdOut ? new StdOutAssembleInfoWriter()
					: new OstreamAssembleInfoWriter(new FileOutputStream(p.assembleInfoFilename));
			writer.open();
			new AssembleInfoManager(writer).WriteInfo(state);
			writer.close();
		} catch (Exception e) {
			state.log.error("Couldn't write the assemble info: " + e.getMessage());
		}
	}

	/**
	 * Prints the errors with their marked source lines, then the warnings, at most
	 * showMaxNoOfDiagnostics of each.
	 * @return	true when there was no error
	 */
	private static boolean printDiagnostics(EvaluationState state) {
		KickAssemblerParameters p = state.parameters;
		List<IDiagnostic> errors = state.diagnosticMgr.getErrors();
		if (p.warnings) {
			List<IDiagnostic> warnings = state.diagnosticMgr.getWarnings();
			for (IDiagnostic warning : warnings.subList(0, Math.min(warnings.size(), p.showMaxNoOfDiagnostics)))
				state.log.println(OneLineErrorPrinter.instance.printError(warning, state));
		}
		if (errors.isEmpty())
			return true;
		state.log.println("Got " + errors.size() + " error" + (errors.size() == 1 ? "" : "s") + " while assembling");
		for (IDiagnostic error : errors.subList(0, Math.min(errors.size(), p.showMaxNoOfDiagnostics)))
			state.log.println(StackTraceErrorPrinter.instance.printError(error, state));
		return false;
	}
}
