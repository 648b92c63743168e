/*
 * Assembles the standard parts of the assembler pipeline: fresh library and plugin instances, the
 * lexer stack, and the directive parsers for main source and for function bodies. getLexer
 * registers the source file and then layers BaseLangLexer, WhiteSpaceSimplifierStream,
 * PreProcessor, RangeProcessor and PeekTokenStream, returning the top of that chain. getMainParser
 * binds each dot-directive name to a tail parser whose lambda builds the matching AsmNode,
 * registers mnemonic parsers for every CPU in the static cpus array, and picks the starting CPU
 * from the parameters. It calls getFunctionParser first, so .define and .function bodies are
 * parsed with the function-mode directive set. Apart from the static cpus array and versionString,
 * all shared state comes in through the EvaluationState argument.
 */
package garnemex.setup;

import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import garnemex._65xx._65xxMnemonicNode;
import garnemex._65xx._65xxParsedArg;
import garnemex._65xx.cpus.CPU_6502NoIllegals;
import garnemex._65xx.cpus.CPU_6502WithIllegals;
import garnemex._65xx.cpus.CPU_65C02;
import garnemex._65xx.cpus.CPU_DTV;
import garnemex._65xx.cpus.Cpu;
import garnemex._65xx.cpus.MnemonicDefinition;
import garnemex.nonasm.util.functions.Func4;
import garnemex.parsing.baselang.BaseLangLexer;
import garnemex.parsing.baselang.tokenstreams.ITokenStream;
import garnemex.parsing.baselang.tokenstreams.PeekTokenStream;
import garnemex.parsing.baselang.tokenstreams.RangeProcessor;
import garnemex.parsing.baselang.tokenstreams.WhiteSpaceSimplifierStream;
import garnemex.parsing.functionparse.FunctionDirectiveParser;
import garnemex.parsing.mainparse.IDirectiveParser;
import garnemex.parsing.mainparse.MainParser;
import garnemex.parsing.mainparse.MainParserWrapper_NoScope;
import garnemex.parsing.mainparse.tailparsers.AlignTailParser;
import garnemex.parsing.mainparse.tailparsers.AssertErrorTailParser;
import garnemex.parsing.mainparse.tailparsers.AssertSegmentTailParser;
import garnemex.parsing.mainparse.tailparsers.AssertTailParser;
import garnemex.parsing.mainparse.tailparsers.AssignmentTailParser;
import garnemex.parsing.mainparse.tailparsers.BodyTailParser;
import garnemex.parsing.mainparse.tailparsers.CpuTailParser;
import garnemex.parsing.mainparse.tailparsers.DiskTailParser;
import garnemex.parsing.mainparse.tailparsers.EnumTailParser;
import garnemex.parsing.mainparse.tailparsers.ExprBodyParser;
import garnemex.parsing.mainparse.tailparsers.ExprBodyTailParser;
import garnemex.parsing.mainparse.tailparsers.ExprListTailParser;
import garnemex.parsing.mainparse.tailparsers.ExprTailParser;
import garnemex.parsing.mainparse.tailparsers.FileNamespaceTailParser;
import garnemex.parsing.mainparse.tailparsers.FilemodifyTailParser;
import garnemex.parsing.mainparse.tailparsers.FillTailParser;
import garnemex.parsing.mainparse.tailparsers.ForEachTailParser;
import garnemex.parsing.mainparse.tailparsers.ForTailParser;
import garnemex.parsing.mainparse.tailparsers.FunctionDefinitionTailParser;
import garnemex.parsing.mainparse.tailparsers.FunctionModeTailParser;
import garnemex.parsing.mainparse.tailparsers.IdArgsexprsBodyTailParser;
import garnemex.parsing.mainparse.tailparsers.IdsBodyTailParser;
import garnemex.parsing.mainparse.tailparsers.ITailParser;
import garnemex.parsing.mainparse.tailparsers.IfTailParser;
import garnemex.parsing.mainparse.tailparsers.ImportTailParser;
import garnemex.parsing.mainparse.tailparsers.LabelAssignmentTailParser;
import garnemex.parsing.mainparse.tailparsers.MacroDefinitionTailParser;
import garnemex.parsing.mainparse.tailparsers.NamespaceTailParser;
import garnemex.parsing.mainparse.tailparsers.NoArgBodyParser;
import garnemex.parsing.mainparse.tailparsers.OptEntryExprListTailParser;
import garnemex.parsing.mainparse.tailparsers.OptExprTailParser;
import garnemex.parsing.mainparse.tailparsers.ParamMapTailParser;
import garnemex.parsing.mainparse.tailparsers.ParanExprBodyTailParser;
import garnemex.parsing.mainparse.tailparsers.PcBodyParser;
import garnemex.parsing.mainparse.tailparsers.SegmentTailParser;
import garnemex.parsing.mainparse.tailparsers.StmtBodyParser;
import garnemex.parsing.mainparse.tailparsers.StringBodyParser;
import garnemex.parsing.mainparse.tailparsers.StructBodyParser;
import garnemex.parsing.mainparse.tailparsers._65xxMnemonicTailParser;
import garnemex.parsing.mainparse.tailparsers._65xxPseudoCmdDefTailParser;
import garnemex.parsing.preprocessor.PreProcessor;
import garnemex.parsing.preprocessor.directives.PpdDefine;
import garnemex.parsing.preprocessor.directives.PpdElif;
import garnemex.parsing.preprocessor.directives.PpdElse;
import garnemex.parsing.preprocessor.directives.PpdEndif;
import garnemex.parsing.preprocessor.directives.PpdIf;
import garnemex.parsing.preprocessor.directives.PpdImport;
import garnemex.parsing.preprocessor.directives.PpdImportIf;
import garnemex.parsing.preprocessor.directives.PpdImportOnce;
import garnemex.parsing.preprocessor.directives.PpdUndef;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.asmnode.AsmNode;
import garnemex.pass.asmnode.directives.AlignDirective;
import garnemex.pass.asmnode.directives.AssertCodeDirective;
import garnemex.pass.asmnode.directives.AssertDirective;
import garnemex.pass.asmnode.directives.AssertErrorCodeDirective;
import garnemex.pass.asmnode.directives.AssertErrorDirective;
import garnemex.pass.asmnode.directives.AssertSegmentDirective;
import garnemex.pass.asmnode.directives.BreakDirective;
import garnemex.pass.asmnode.directives.DataBlockDirective;
import garnemex.pass.asmnode.directives.DefineDirective;
import garnemex.pass.asmnode.directives.DiskDirective;
import garnemex.pass.asmnode.directives.EasterEggDirective;
import garnemex.pass.asmnode.directives.EncodingDirective;
import garnemex.pass.asmnode.directives.EnumDirective;
import garnemex.pass.asmnode.directives.ErrorDirective;
import garnemex.pass.asmnode.directives.ErrorIfDirective;
import garnemex.pass.asmnode.directives.EvalDirective;
import garnemex.pass.asmnode.directives.FileDirective;
import garnemex.pass.asmnode.directives.ForDirective;
import garnemex.pass.asmnode.directives.ForEachDirective;
import garnemex.pass.asmnode.directives.FunctionDeclarationDirective;
import garnemex.pass.asmnode.directives.IfDirective;
import garnemex.pass.asmnode.directives.ImportBinaryDirective;
import garnemex.pass.asmnode.directives.ImportOnceDirective;
import garnemex.pass.asmnode.directives.ImportSourceDirective;
import garnemex.pass.asmnode.directives.ImportTextDirective;
import garnemex.pass.asmnode.directives.IndexFillDirective;
import garnemex.pass.asmnode.directives.IterFillDirective;
import garnemex.pass.asmnode.directives.LabelAssignmentDirective;
import garnemex.pass.asmnode.directives.LabelDirective;
import garnemex.pass.asmnode.directives.LohiFillDirective;
import garnemex.pass.asmnode.directives.MacroDefinition;
import garnemex.pass.asmnode.directives.MacroExecution;
import garnemex.pass.asmnode.directives.MemoryBlockDirective;
import garnemex.pass.asmnode.directives.ModifyDirective;
import garnemex.pass.asmnode.directives.MultiLabelDirective;
import garnemex.pass.asmnode.directives.NamespaceDirective;
import garnemex.pass.asmnode.directives.PluginDirective;
import garnemex.pass.asmnode.directives.PrintDirective;
import garnemex.pass.asmnode.directives.PrintNowDirective;
import garnemex.pass.asmnode.directives.PseudoCommandDefinition;
import garnemex.pass.asmnode.directives.PseudoCommandExecution;
import garnemex.pass.asmnode.directives.PseudoPCDirective;
import garnemex.pass.asmnode.directives.SegmentDefDirective;
import garnemex.pass.asmnode.directives.SegmentDirective;
import garnemex.pass.asmnode.directives.SegmentModifierDefinition;
import garnemex.pass.asmnode.directives.SegmentoutDirective;
import garnemex.pass.asmnode.directives.SoftMemoryBlock;
import garnemex.pass.asmnode.directives.StructDirective;
import garnemex.pass.asmnode.directives.TextBlockDirective;
import garnemex.pass.asmnode.directives.WatchDirective;
import garnemex.pass.asmnode.directives.ZpDirective;
import garnemex.pass.asmnode.metanodes.AsmNodeList;
import garnemex.pass.asmnode.metanodes.AsmNodePair;
import garnemex.pass.expressions.expr.ExprNode;
import garnemex.pass.expressions.stmt.ConstDeclaration;
import garnemex.pass.expressions.stmt.StmtNode;
import garnemex.pass.expressions.stmt.VariableDeclaration;
import garnemex.pass.functionnode.AssertFDirective;
import garnemex.pass.functionnode.BracketScopeFDirective;
import garnemex.pass.functionnode.ErrorFDirective;
import garnemex.pass.functionnode.ErrorIfFDirective;
import garnemex.pass.functionnode.EvalFDirective;
import garnemex.pass.functionnode.ForEachFDirective;
import garnemex.pass.functionnode.ForFDirective;
import garnemex.pass.functionnode.FunctionNode;
import garnemex.pass.functionnode.FunctionNodeList;
import garnemex.pass.functionnode.IfFDirective;
import garnemex.pass.functionnode.PrintFDirective;
import garnemex.pass.functionnode.PrintNowFDirective;
import garnemex.pass.functionnode.ReturnFDirective;
import garnemex.plugins.std.BasicUpstartSegmentModifier;
import garnemex.setup.configuration.parameters.KickAssemblerParameters;
import garnemex.state.EvaluationState;
import garnemex.state.libraries.ILibrary;
import garnemex.state.libraries.IteratorLibrary;
import garnemex.state.libraries.MathLibrary;
import garnemex.state.libraries.MiscLibrary;
import garnemex.state.libraries.MnemonicsLibrary;
import garnemex.state.libraries.PrintLibrary;
import garnemex.state.libraries.StdConstructorLibrary;
import garnemex.state.libraries.VectorLibrary;

/**
 * Only static members, so every method builds new objects on each call except getCpus, which hands
 * out the one shared array.
 */
public class KickAssemblerSetup {	
	public static String versionString = "6.0.0-Preview.8";
	
	/**
	 * Fixed order: 6502 without illegals, 6502 with illegals, 65C02, DTV. getMainParser iterates
	 * this array to register mnemonics, so a CPU missing here gets no mnemonic parsers.
	 */
	private static Cpu[] cpus = new Cpu[] { CPU_6502NoIllegals.instance, CPU_6502WithIllegals.instance, CPU_65C02.instance, CPU_DTV.instance };
	
	/**
	 * Get an instance of each standard library
	 * @return	The created libraries
	 */
	public static List<ILibrary> getStdLibararies() {
		// A new list of new instances is made on each call, so callers never share library objects
		// through this method; the list order is the insertion order below.
		List<ILibrary> result = new ArrayList<ILibrary>();
		result.add(new MathLibrary());
		result.add(new PrintLibrary());
		result.add(new VectorLibrary());
		result.add(new StdConstructorLibrary());
		result.add(new MiscLibrary());
		result.add(new MnemonicsLibrary());
		result.add(new IteratorLibrary());
		
		return result;
	}

	/**
	 * Get an instance of each standard plugin
	 * @return	The created plugins
	 */
	public static List<Object> getStdPlugins() {		
		// Typed as a list of Object because the entries share no common interface here; at present
		// it holds a single BasicUpstartSegmentModifier.
		List<Object> result = new ArrayList<Object>();
		result.add(new BasicUpstartSegmentModifier());
		
		return result;
	}
	
	/**
	 * Build the lexer stack from the parameters. 
	 * @param sourceFile	The filename of the source file.
	 * @param reader		The reader for reading the source file
	 * @param state			The compilers state
	 * @return	The token stream representing the top of the lexer stack
	 */
	public static ITokenStream getLexer(String sourceFile, Reader reader, EvaluationState state) {		
		
		// The file is registered with state.fileMgr before the preprocessor chain is built, so it
		// is known to the file manager before the returned stream yields any token from it.
		state.fileMgr.registerSourceFile(sourceFile);
				
		PreProcessor preprocessor = createPreprocessor(sourceFile, reader, state);
						
		// The range processor reads from the preprocessor's output, and the PeekTokenStream
		// wrapped around it is what the caller reads from.
		RangeProcessor rangeProcessor = new RangeProcessor(preprocessor, state);
		
		return new PeekTokenStream(rangeProcessor);
	}

	/**
	 * Create a preprocessor based on a given reader
	 * @param filename	The filename of the source file
	 * @param reader	The text file reader
	 * @param state		The garneMex state
	 * @return	The created preprocessor
	 */
	public static PreProcessor createPreprocessor(String filename, Reader reader, EvaluationState state) {
		// Filename and state are set on the raw lexer before it is wrapped, because the wrapping
		// streams only see it through WhiteSpaceSimplifierStream. Unlike getLexer, this method
		// does not register the file with the file manager.
		BaseLangLexer lexer = new BaseLangLexer(reader);
		lexer.setFilename(filename);
		lexer.setState(state);
		WhiteSpaceSimplifierStream tokenStream = new WhiteSpaceSimplifierStream(lexer);
		
		PreProcessor result = new PreProcessor(tokenStream, state);

		// Each directive object is given the preprocessor it is registered on, so it holds a
		// back-reference to that instance. The keys include the leading '#'.
		result.addDirective("#define",new PpdDefine(result));
		result.addDirective("#if",new PpdIf(result));
		result.addDirective("#else",new PpdElse(result));
		result.addDirective("#elif", new PpdElif(result));
		result.addDirective("#endif",new PpdEndif(result));
		result.addDirective("#undef",new PpdUndef(result));
		result.addDirective("#import",new PpdImport(result));
		result.addDirective("#importif",new PpdImportIf(result));
		result.addDirective("#importonce",new PpdImportOnce(result));
		
		return result;
	}
	
	/**
	 * Returns the static array itself, not a copy, so any write to an element changes the CPUs
	 * that later getMainParser calls register.
	 */
	public static Cpu[] getCpus() {
		return cpus;
	} 
	
	public static MainParser getMainParser(EvaluationState state) {
		// Built first because the .define and .function registrations below parse their bodies
		// with this function-mode parser rather than with the main one.
		IDirectiveParser<FunctionNode> funcParser = getFunctionParser(state);
		KickAssemblerParameters parameters = state.parameters;
		
		MainParser result = new MainParser();
				
		// Bodies of .assert, .asserterror, .if, .for and .foreach are parsed through this wrapper.
		// Block directives such as .zp, .pseudopc, .namespace, .while, .modify and .macro get
		// result itself.
		MainParserWrapper_NoScope wrapper = new MainParserWrapper_NoScope(result);
		// The main parser is its own scope-node parser, so nested scopes in main code are parsed
		// with this same directive table.
		result.setScopeNodeParser(result);
		
		// Macro and pseudo-command calls are not keyed by a directive name. These creators only
		// turn the parsed path and argument list into execution nodes.
		result.setMacroExecNodeCreator((path,args) -> new MacroExecution(path,args));
		
		result.setPseudoCmdExecNodeCreator((path,args) -> new PseudoCommandExecution(path,args));
		
		result.addSubPaser(".filenamespace", new FileNamespaceTailParser<>(result, (path,content,range) -> new NamespaceDirective(new AsmNodeList(content), path, range)));
		result.addSubPaser(".importonce", new NoArgBodyParser((range) -> new ImportOnceDirective(range)));
		result.addSubPaser(".filemodify", new FilemodifyTailParser(result, (filename,modifier,content,range) -> new ModifyDirective(filename, modifier, new AsmNodeList(content), range)));
		result.addSubPaser(".cpu", new CpuTailParser());
		result.addSubPaser(".easteregg", new NoArgBodyParser((range) -> new EasterEggDirective(range)));
		// When the directive carries segment arguments, it returns an AsmNodePair whose first node
		// is a SegmentDefDirective (flag true) and whose second is the SegmentDirective. With null
		// segArgs it returns only the SegmentDirective.
		result.addSubPaser(".segment", new SegmentTailParser<>(false, (path,content,segArgs,range) -> {
			SegmentDirective seg = new SegmentDirective(path, content, range);
			if (segArgs != null) {
				return new AsmNodePair(
						new SegmentDefDirective(true, path, segArgs, range),
					    seg);
			} else {
				return seg;
			}
		}));

		// Uses the same tail parser with the first flag set to true. The creator ignores content
		// and builds only the definition node.
		result.addSubPaser(".segmentdef", new SegmentTailParser<>(true, (path,content,segArgs,range) -> new SegmentDefDirective(true, path, segArgs, range)));
		result.addSubPaser(".segmentout", new ParamMapTailParser<>((args,range) -> new SegmentoutDirective(args, range)));
		// The parsed expression is handed directly to a SoftMemoryBlock node.
		result.addSubPaser(".memblock", new ExprTailParser<>((expr,range) -> new SoftMemoryBlock(expr,range)));
		result.addSubPaser(".file", new ParamMapTailParser<>((paramMap,range) -> new FileDirective(paramMap, range)));
		result.addSubPaser(".disk", new DiskTailParser<>((path,segArgs,content,range) -> new DiskDirective(path,segArgs,content,range)));
		result.addSubPaser(".zp", new BodyTailParser<>(result, (content,range) -> new ZpDirective(new AsmNodeList(content), range)));
		result.addSubPaser(".break", new OptExprTailParser<>((expr,range) -> new BreakDirective(expr,range)));
		result.addSubPaser(".watch", new OptEntryExprListTailParser<>((content,range) -> new WatchDirective(content,range)));
		
		// The creator receives the alignment expression and the pad value separately and passes
		// both to AlignDirective.
		result.addSubPaser(".align",    new AlignTailParser((expr,pad,range) -> new AlignDirective(expr, pad, range)));
		result.addSubPaser(".encoding", new ExprBodyParser<>((expr,range) -> new EncodingDirective(expr,range)));
		// .te is an alias that builds the same TextBlockDirective as .text.
		result.addSubPaser(".text",     new ExprBodyParser<>((expr,range) -> new TextBlockDirective(expr,range)));
		result.addSubPaser(".te",       new ExprBodyParser<>((expr,range) -> new TextBlockDirective(expr,range)));
		result.addSubPaser(".eval",     new StmtBodyParser<>((stmt,range) -> new EvalDirective(stmt, range)));
		result.addSubPaser(".error",    new ExprBodyParser<>((expr,range) -> new ErrorDirective(expr,range)));
		// The main and function parsers both map .errorif to an expression-list tail parser. Only
		// the node type differs.
		result.addSubPaser(".errorif",  new ExprListTailParser<>((exprs,range) -> new ErrorIfDirective(exprs,range)));
		result.addSubPaser(".print",    new ExprBodyParser<>((expr,range) -> new PrintDirective(expr,range)));
		result.addSubPaser(".printnow", new ExprBodyParser<>((expr,range) -> new PrintNowDirective(expr,range)));		
		// The body content is wrapped in an AsmNodeList, and the expression becomes the node's
		// address argument.
		result.addSubPaser(".pseudopc", new ExprBodyTailParser<>(result, (expr,content,range)-> new PseudoPCDirective(expr, new AsmNodeList(content), range)));
		result.addSubPaser(".namespace", new NamespaceTailParser<>(result, (path,content,range) -> new NamespaceDirective(new AsmNodeList(content),path, range)));
		// The first DataBlockDirective argument is the element width in bytes: 1 for .byte and
		// .by, 2 for .word and .wo, 4 for .dword and .dw. The short names are aliases.
		result.addSubPaser(".byte",     new ExprListTailParser<>((exprs,range)-> new DataBlockDirective(1,exprs,range)));
		result.addSubPaser(".by",       new ExprListTailParser<>((exprs,range)-> new DataBlockDirective(1,exprs,range)));
		result.addSubPaser(".word",     new ExprListTailParser<>((exprs,range)-> new DataBlockDirective(2,exprs,range)));
		result.addSubPaser(".wo",       new ExprListTailParser<>((exprs,range)-> new DataBlockDirective(2,exprs,range)));
		result.addSubPaser(".dword",    new ExprListTailParser<>((exprs,range)-> new DataBlockDirective(4,exprs,range)));
		result.addSubPaser(".dw",       new ExprListTailParser<>((exprs,range)-> new DataBlockDirective(4,exprs,range)));
		// The first creator is for the form with a size and fill expressions, the second for the
		// iterator form. The last argument is the element width: 1 here and 2 for .fillword.
		result.addSubPaser(".fill",     new FillTailParser((sizeExpr,fillExprs,range)->new IndexFillDirective(sizeExpr,fillExprs,range,1), (iterExpr,range)->new IterFillDirective(iterExpr,range,1)));
		result.addSubPaser(".fillword", new FillTailParser((sizeExpr,fillExprs,range)->new IndexFillDirective(sizeExpr,fillExprs,range,2), (iterExpr,range)->new IterFillDirective(iterExpr,range,2)));
		// setFixedNoOfArgs(2) ties .lohifill to exactly two expressions, while the other
		// expression-list directives here take a list of any length.
		result.addSubPaser(".lohifill", new ExprListTailParser<AsmNode>((exprs,range) -> new LohiFillDirective(exprs, range)).setFixedNoOfArgs(2));
		// The struct name and its parsed fields are passed straight to StructDirective.
		result.addSubPaser(".struct",   new StructBodyParser((name,fields,range)-> new StructDirective(name,fields,range)));
		// The node is built from the name's string value and the name token's own source range,
		// not from the range of the whole directive.
		result.addSubPaser(".label",    new LabelAssignmentTailParser((name,strategy,expr,range) -> new LabelAssignmentDirective(name.getStringValue(), expr, name.getSourceRange())));
		// A constant becomes an EvalDirective around a ConstDeclaration whose third argument is
		// false. The function parser builds the same declaration with true.
		result.addSubPaser(".const",    new AssignmentTailParser<>((name,strategy, expr, range) -> new EvalDirective(new ConstDeclaration(name.getStringValue(), expr, false, name.getSourceRange()), range)));
		// The creator drops the enum name and keeps only the entries and the range.
		result.addSubPaser(".enum",     new EnumTailParser((name,entries,range)->new EnumDirective(entries,range)));
		// setAssignmentIsOptional(true) is applied only to .var, in both parsers, so a bare
		// variable name without a value goes through this path. The declaration's third argument
		// is false here and true in function mode.
		result.addSubPaser(".var", 
				(new AssignmentTailParser<AsmNode>((name,strategy, expr, range) -> 
					new EvalDirective(new VariableDeclaration(name.getStringValue(), expr, false, name.getSourceRange()), range)
				)).setAssignmentIsOptional(true));
		// The word after .import selects the node: source, text, binary or c64. Both binary and
		// c64 build ImportBinaryDirective and differ only in its boolean flag (false and true).
		result.addSubPaser(".import", new ImportTailParser()
				.addType("source", (path,range) -> new ImportSourceDirective(path,range))
				.addType("text",   (path,range) -> new ImportTextDirective(path, range))
				.addType("binary", (path,range) -> new ImportBinaryDirective(false, path, range))
				.addType("c64",    (path,range) -> new ImportBinaryDirective(true, path, range)));		
		// The plugin string and range go straight into a PluginDirective.
		result.addSubPaser(".plugin", new StringBodyParser<>((plugin,range) -> new PluginDirective(plugin,range)));
		// Two creators: the first builds AssertDirective from expressions, the second
		// AssertCodeDirective from parsed code nodes. The function parser passes null in place of
		// the second.
		result.addSubPaser(".assert", new AssertTailParser<>(wrapper,
				(msgExpr,resultExpr,expectedExpr,range) -> new AssertDirective(msgExpr, resultExpr, expectedExpr, range),
				(msgExpr,resultNode,expectedNode,range) -> new AssertCodeDirective(msgExpr, resultNode, expectedNode, range)
			));
		// As with .assert, one creator handles the expression form and the other a code body, both
		// parsed through the wrapper.
		result.addSubPaser(".asserterror", new AssertErrorTailParser(wrapper,
				(testNameExpr,expr,range) -> new AssertErrorDirective(testNameExpr, expr, range),
				(testNameExpr,body,range) -> new AssertErrorCodeDirective(testNameExpr, body, range)
			));
		// Segments are compared by path, so both the result and the expected values are paths
		// rather than expressions.
		result.addSubPaser(".assertsegment", new AssertSegmentTailParser<>((msgExpr,resultPath,expectedPath,range) -> new AssertSegmentDirective(msgExpr, resultPath, expectedPath, range)));
		// Wrapped in FunctionModeTailParser, and its body is parsed by funcParser, so the body
		// holds function directives collected into a FunctionNodeList rather than an AsmNodeList.
		result.addSubPaser(".define", new FunctionModeTailParser(new IdsBodyTailParser<>(funcParser, (args,content,range) -> new DefineDirective(args, new FunctionNodeList(content), range))));
		result.addSubPaser(".modify", new IdArgsexprsBodyTailParser<>(result, (name,args,content,range) -> new ModifyDirective(name, args, new AsmNodeList(content), range)));
		result.addSubPaser(".macro", new MacroDefinitionTailParser(result, (namePath,paramMap,content,range) -> new MacroDefinition(namePath, paramMap, content, range)));
		// Reuses the macro-definition tail parser, so a segment modifier is declared with the same
		// name, parameter and body form as a macro. Only the resulting node type differs.
		result.addSubPaser(".segmentmodifier", new MacroDefinitionTailParser(result, (namePath,paramMap,content,range) -> new SegmentModifierDefinition(namePath, paramMap, content, range)));
		result.addSubPaser(".pseudocommand", new _65xxPseudoCmdDefTailParser(result, (namePath,content,range) -> new PseudoCommandDefinition(namePath, content, range)));
		// Like .define, the declaration is parsed in function mode through funcParser, and its
		// namePath, params and content go to FunctionDeclarationDirective.
		result.addSubPaser(".function", new FunctionModeTailParser(new FunctionDefinitionTailParser<>(funcParser, (namePath,params,content,range) -> new FunctionDeclarationDirective(namePath, params, content, range))));
		result.addSubPaser(".if", new IfTailParser<>(wrapper, (expr,content,els,range) -> new IfDirective(expr, content, els, range)));
		result.addSubPaser(".for", new ForTailParser<>(wrapper, (assigns,expr,incrs,content,range) -> new ForDirective(assigns, expr, incrs, content, range)));
		result.addSubPaser(".foreach", new ForEachTailParser<>(wrapper, (iterators,values,expr,content,range) -> new ForEachDirective(iterators,values,expr,content,range)));
		// A while loop is expressed as a ForDirective with empty init and increment lists. For
		// example, a loop on x<10 runs as a for loop that has only that condition.
		result.addSubPaser(".while", new ParanExprBodyTailParser<>(result, (expr,content,range) -> new ForDirective(StmtNode.emptyList, expr, ExprNode.emptyList, new AsmNodeList(content), range)));
		
		// .pc and the star form share the same PcBodyParser creator, so both produce a
		// MemoryBlockDirective from the same expression, operator and register pieces.
		result.addSubPaser(".pc", new PcBodyParser((expr, op, reg, range) -> new MemoryBlockDirective(expr, op, reg, range)));
		
		result.setStarParser(new PcBodyParser((expr, op, reg, range) -> new MemoryBlockDirective(expr, op, reg, range)));

		// Label creation
		result.setLabelCreator((name, range) -> new LabelDirective(name, range));
		// Two creators are needed: one for a single label name and one for a list of names.
		result.setMultiLabelCreator((names, range) -> new MultiLabelDirective(names, range));

		// Mnemonic tail parsers per cpu, keyed by cpu name and mnemonic name
		Map<String, Map<String, ITailParser<AsmNode>>> cpuMnemonics = new HashMap<>();
		// Each name in a definition's namesList gets its own tail parser, so aliases of one
		// mnemonic share its opcodes. If a name appears twice for one CPU, the later put replaces
		// the earlier one.
		for(Cpu cpu : getCpus()) {
			Map<String, ITailParser<AsmNode>> mnemonics = new HashMap<>();
			cpuMnemonics.put(cpu.name, mnemonics);

			for(MnemonicDefinition mnemonic : cpu.mnemonics) {
				for(String mnemonicName : mnemonic.namesList) {
					// The lambda captures mnemonicName, the definition's opcodes and state, so
					// every node this parser later creates carries the opcode table of the
					// definition the name came from.
					Func4<String, _65xxParsedArg, String, SourceRange, AsmNode> creator = (extension, arg, label, range) -> _65xxMnemonicNode.createNode(mnemonicName, extension, arg, mnemonic.opcodes, label, range, state);
					
					mnemonics.put(mnemonicName, new _65xxMnemonicTailParser(creator));
				}
			}
		}

		result.setCpusMnemonics(cpuMnemonics);
		// The default is 6502 with illegals. dtvMode is checked first and wins, and
		// includeIllegalOpcodes matters only when dtvMode is false. For example, false and false
		// select 6502 without illegals. 65C02 is registered above but never chosen here.
		String cpuName = CPU_6502WithIllegals.name;
		if(parameters.dtvMode) {
			cpuName = CPU_DTV.name;
		} else if(!parameters.includeIllegalOpcodes) {
			cpuName = CPU_6502NoIllegals.name;
		}
		result.setCpu(cpuName);
		
		return result;
	}
	
	/**
	 * Two parsers are built. result handles top-level function bodies, while bracketParser parses
	 * the bodies of .if, .for, .foreach and .assert. .while is given result itself.
	 */
	public static IDirectiveParser<FunctionNode> getFunctionParser(EvaluationState state) {
		FunctionDirectiveParser result = new FunctionDirectiveParser();
		FunctionDirectiveParser bracketParser = new FunctionDirectiveParser();
		
		// This first creator is what result holds when copyTo runs. It is replaced after the copy.
		result.setScopeNodeCreator((content) -> new FunctionNodeList(content));
		
		result.addSubPaser(".eval",           new StmtBodyParser<>((stmt,range) -> new EvalFDirective(stmt, range)));
		result.addSubPaser(".error",          new ExprBodyParser<>((expr,range) -> new ErrorFDirective(expr,range)));
		result.addSubPaser(".errorif",        new ExprListTailParser<>((exprs,range) -> new ErrorIfFDirective(exprs,range)));
		result.addSubPaser(".print",          new ExprBodyParser<>((args,range) -> new PrintFDirective(args,range)));
		result.addSubPaser(".printnow",       new ExprBodyParser<>((args,range) -> new PrintNowFDirective(args,range)));
		// .return exists only in the function parser. It takes one expression body.
		result.addSubPaser(".return",         new ExprBodyParser<>((expr,range) -> new ReturnFDirective(expr, range)));
		// Constants here pass true as the third ConstDeclaration argument, the opposite of the
		// main parser's false.
		result.addSubPaser(".const",          new AssignmentTailParser<>((name,strategy,expr,range) -> new EvalFDirective(new ConstDeclaration(name.getStringValue(), expr, true, name.getSourceRange()), range)));
		result.addSubPaser(".var", 
				(new AssignmentTailParser<FunctionNode>((name,strategy,expr,range) -> new EvalFDirective(new VariableDeclaration(name.getStringValue(), expr, true, name.getSourceRange()), range))).setAssignmentIsOptional(true));
		result.addSubPaser(".while",          new ParanExprBodyTailParser<>(result, (expr,content,range)-> new ForFDirective(StmtNode.emptyList, expr, ExprNode.emptyList, new FunctionNodeList(content), range)));
		result.addSubPaser(".if", new IfTailParser<>(bracketParser, (expr,content,els,range) -> new IfFDirective(expr, content, els, range)));
		result.addSubPaser(".for", new ForTailParser<>(bracketParser, (assigns,expr,incrs,content,range) -> new ForFDirective(assigns, expr, incrs, content, range)));
		result.addSubPaser(".foreach", new ForEachTailParser<>(bracketParser, (iterators,values,expr,content,range) -> new ForEachFDirective(iterators, values, expr, content, range)));
		
		// Passes null as the code-form creator, so the function parser supplies only the
		// expression form of .assert.
		result.addSubPaser(".assert",         new AssertTailParser<>(bracketParser,
				(msgExpr,resultExpr,expectedExpr,range) -> new AssertFDirective(msgExpr, resultExpr, expectedExpr, range),
				null));
		
		// Runs after every addSubPaser call so bracketParser receives the full directive set, and
		// before the scope-node creator is changed on the next line. bracketParser gets its setup
		// only through this call.
		result.copyTo(bracketParser);
		// From here on, result wraps each parsed scope in a BracketScopeFDirective around a
		// FunctionNodeList.
		result.setScopeNodeCreator((content) -> new BracketScopeFDirective(new FunctionNodeList(content)));
		
		return result;
	}
}
