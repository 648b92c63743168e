/*
 * Turns the argument array into KickAssemblerParameters by scanning it left to right with a single
 * index. Each known option is matched without regard to case, sets a field, and consumes its one
 * or two following values, if it takes any. Arguments starting with ':' become user variables; the
 * first other unmatched argument becomes the input file, and later ones only produce a warning. A
 * missing option value or a path that can't be canonicalized ends the process through System.exit,
 * while a bad numeric value is only logged and the default stays. All messages go to the log given
 * at construction, and -log can add another output to it.
 */
package garnemex.setup.configuration.parameters;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Map;

import garnemex.common.exceptions.AsmErrorException;
import garnemex.common.log.Logger;
import garnemex.nonasm.tools.FileUtil;

/**
 * Parses the command line parameters and transform the into KickAssemblerParameters.
 * If an error is encountered, an error message is written and the process exits.
 * 
 */
public class KickAssemblerParametersParser {

	/**
	 * Used for logging information and errors to the user.
	 */
	private Logger log;

	/**
	 * 
	 * @param log  Is used for logging information and errors to the user.
	 */
	public KickAssemblerParametersParser(Logger log) {

		this.log=log;
	}

	/**
	 * method which parses the arguments and fills out the parameteres object.
	 * If an error is encountered, an error message is written and the process exits.
	 * 
	 * @param args  input arguments to paras
	 * @param parameters  output describing the parameters
	 */
	public void parseArgs(String[] args, KickAssemblerParameters parameters) {
		int i = 0; 
		while(i<args.length) {
			// i moves past the option before any test, so inside a branch args[i] is the option's
			// first value, which is the index ensureArgument checks.
			String option=args[i++];

			if(option.equalsIgnoreCase("-cfgfile" )) {
				ensureArgument(i, args, "-configfile");
				parameters.extraCfgFilenames.add(args[i++]);
				continue;
			}
			if(option.equalsIgnoreCase("-o" )) {
				ensureArgument(i, args, "-o");
				parameters.outputfile = args[i++];
				continue;
			}
			if(option.equalsIgnoreCase("-odir" )) {
				ensureArgument(i, args, "-odir");
				parameters.outputDir = args[i++];
				continue;
			}
			if(option.equalsIgnoreCase("-libdir" )) {
				ensureArgument(i, args, "-libdir");
				parameters.libPath.add(new File(args[i++]));
				continue;
			}
			if(option.equalsIgnoreCase("-replacefile" )) {
				ensureTwoArguments(i, args, "-replacefile");
				// Only the original path is canonicalized, so lookups go by canonical path; the
				// replacement file is kept as written.
				String orgFile = getCanonicalPath(args[i++]);
				parameters.fileReplacementMap.put(orgFile, new File(args[i++]));
				continue;
			}
			if(option.equalsIgnoreCase("-execute" )) {
				ensureArgument(i, args, "-execute");
				parameters.executeOnSuccess = args[i++];
				continue;
			}

			if(option.equalsIgnoreCase("-executenoarg" )) {
				ensureArgument(i, args, "-executenoarg");
				parameters.executeOnSuccessNoArg = args[i++];
				continue;
			}

			if(option.equalsIgnoreCase("-executelog" )) {
				ensureArgument(i, args, "-executelog");
				parameters.executeLog = args[i++];
				continue;
			}

			if(option.equalsIgnoreCase("-showmem" )) {
				parameters.showMemoryMap = true;
				continue;
			}

			if(option.equalsIgnoreCase("-debug" )) {
				parameters.debug = true;
				continue;
			}

			if(option.equalsIgnoreCase("-binfile" )) {
				parameters.binFile = true;
				continue;
			}

			if(option.equalsIgnoreCase("-dtv" )) {
				parameters.dtvMode = true;
				continue;
			}

			if(option.equalsIgnoreCase("-mbfiles" )) {
				parameters.filesForEachMemBlock = true;
				continue;
			}

			if(option.equalsIgnoreCase("-time" )) {
				parameters.time = true;
				continue;
			}

			if(option.equalsIgnoreCase("-warningsoff" )) {
				parameters.warnings = false;
				continue;
			}
			
			if(option.equalsIgnoreCase("-excludeillegal")) {
				parameters.includeIllegalOpcodes = false;
				continue;
			}
			
			if(option.equalsIgnoreCase("-fillbyte" )) {
				ensureArgument(i, args, "-fillbyte");
				try {
					// args[i++] is evaluated before parsing, so a bad value is still consumed and
					// args[i-1] names it. The value is decimal, and the cast keeps the low 8 bits;
					// for example, 300 becomes 44.
					parameters.fillByte = (byte) Integer.valueOf(args[i++]).intValue();
				} catch (Exception e) {
					log.println("Invalid arg for -fillbyte: " + args[i-1]);
				}

				continue;
			}

			if(option.equalsIgnoreCase("-asminfo" )) {
				ensureArgument(i, args, "-asminfo");
				try {
					// A parse error is only logged; the value has already been consumed.
					parameters.assembleInfos.parseAndAdd(args[i++]);
				}catch(Exception ex) {
					log.println(ex.getMessage());
				}
				continue;
			}

			if(option.equalsIgnoreCase("-asminfofile" )) {
				ensureArgument(i, args, "-asminfofile");
				parameters.assembleInfoFilename = args[i++];
				continue;
			}
			
			if(option.equalsIgnoreCase("-asminfotostdout" )) {
				parameters.assembleInfoToStdOut = true;
				continue;
			}
			if(option.equalsIgnoreCase("-noeval" )) {
				parameters.noEval = true;
				continue;
			}

			if(option.equalsIgnoreCase("-nooutput" )) {
				parameters.noOutput = true;
				continue;
			}

			if(option.equalsIgnoreCase("-maxaddr" )) {
				ensureArgument(i, args, "-maxaddr");
				try {
					// Decimal only, with no range check, so "0xffff" fails and the default stays.
					parameters.maxMemoryAddress = Integer.valueOf(args[i++]);
				} catch (Exception e) {
					log.println("Invalid arg for -maxaddr: " + args[i-1]);
				}

				continue;
			}

			if(option.equalsIgnoreCase("-aom" )) {
				parameters.allowOverlappingMemoryblocks = true;
				continue;
			}

			if(option.equalsIgnoreCase("-vicesymbols" )) {
				parameters.viceSymbols = true;
				continue;
			}

			if(option.equalsIgnoreCase("-silentmode" )) {
				parameters.silentMode = true;
				continue;
			}
			
			if(option.equalsIgnoreCase("-bytedump" )) {
				parameters.byteDump = true;
				continue;
			}

			if(option.equalsIgnoreCase("-debugdump" )) {
				parameters.debugDump = true;
				continue;
			}

			if(option.equalsIgnoreCase("-bytedumpfile" )) {
				ensureArgument(i, args, "-bytedumpfile");
				parameters.byteDumpFile = args[i++];
				parameters.byteDump = true;
				continue;
			}

			if(option.equalsIgnoreCase("-symbolfile" )) {
				parameters.symbolFile = true;
				continue;
			}

			if(option.equalsIgnoreCase("-symbolfiledir" )) {
				ensureArgument(i, args, "-symbolfiledir");
				parameters.symbolFileOutputDir = args[i++];
				continue;
			}

			if(option.equalsIgnoreCase("-afo" )) {
				parameters.allowFileOutput = true;
				continue;
			}

			if(option.equalsIgnoreCase("-pseudoc3x" )) {
				parameters.pseudoc3x = true;
				continue;
			}

			if(option.equalsIgnoreCase("-displaylibraries")) {
				parameters.displayLibraries = true;
				continue;
			}

			if(option.equalsIgnoreCase("-log") ) {
				ensureArgument(i, args, "-log");
				try {
					// The file stream is added beside the existing outputs, so later messages go
					// to both.
					log.addPrintStream(new PrintStream( new FileOutputStream(args[i++])));
				} catch(Exception e) {
					log.println("Couldn't create log : " + e.getMessage());
				}
				continue;
			}

			if(option.equalsIgnoreCase("-define") ) {
				ensureArgument(i, args, "-define");
				parameters.defines.add(args[i++]);
				continue;
			}

			// Reached by any argument no branch above matched, including an unknown option that
			// starts with '-'.
			if(option.startsWith(":")) {
				parseCommandLineVar(option, parameters.cmdLineArguments);
				continue;
			}

			// Only the first unmatched argument becomes the input file.
			if(parameters.inputFileName==null) {
				parameters.inputFileName = option;
			} else {
				log.println("Warning. Already have an inputfile. Won't use '" + option + "'");
			}
		}
	}
	
	/**
	 * Checks that the command line arguments contains at least one additional option after the current option.
	 * The method stops the process if the check fails.
	 * 
	 * @param i   index to the current option
	 * @param args  input arguments to paras
	 * @param option
	 */
	private void ensureArgument(int i, String[] args, String option) {
		// i is the index of the needed value, so i >= length means no value is left; the process
		// exits with status 1.
		if(i>=args.length) {
			log.println("Missing parameter for '" + option+"' option");
			log.releaseDelay();
			System.exit(1);
		}
	}


	/**
	 * Checks that the command line arguments contains at least two additional options after the current option.
	 * The method stops the process if the check fails.
	 * 
	 * @param i   index to the current option
	 * @param args  input arguments to paras
	 * @param option
	 */
	private void ensureTwoArguments(int i, String[] args, String option) {
		// Both values, at i and i+1, must exist, because -replacefile consumes two entries.
		if(i+1>=args.length) {
			log.println("Missing parameter for '" + option+"' option");
			log.releaseDelay();
			System.exit(1);
		}
	}

	/**
	 * Gets the canonical path of the filename. If the filename is invalid, the method stops the process.
	 * @param filename
	 */
	private String getCanonicalPath(String filename) {
		try {
			return FileUtil.getCanonicalPath(new File(filename));
		}catch(Exception e) {
			log.println("Cannot get canonincal file path for '" + filename + "'");
			log.releaseDelay();
			System.exit(1);
			return "";
		}
	}
	
	
	/**
	 * Parses a command line variable and inserts it in the map.
	 * 
	 * @param line The command line argument . Eg. :pal=1
	 * @param map The variables are inserted in the ap so scripts can access them through the '_args' variable.
	 */
	private void parseCommandLineVar(String line, Map<String,String> map) {
		// Splits at the first '=', so a value may itself contain '='. Example: ":pal=1" gives name
		// "pal" and value "1", and ':t="A B"' gives value A B.
		int eq = line.indexOf('=');
		if(eq<0)
			throw new AsmErrorException("Can't parse user command line argument. Missing '='. " + line, null);

		// substring(1, eq) drops the leading ':', so ":=1" gives an empty name and throws.
		String name = line.substring(1, eq);
		String value = line.substring(eq+1);
		if(name.length()==0)
			throw new AsmErrorException("Can't parse user command line argument. Invalid argument name. " + line, null);

		// Quotes are removed only when the value both starts and ends with '"'. The length<2 test
		// rejects a lone '"', whose first and last character are the same quote.
		if(value.length()!=0 && value.charAt(0)=='"') {
			if(value.length()<2 || value.charAt(value.length()-1)!='"')
				throw new AsmErrorException("Unterminated '\"' in command line argument. " + line, null);
			value = value.substring(1, value.length()-1);
		}
		map.put(name, value);
	}
	
	
}
