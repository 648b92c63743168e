package garnemex;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import garnemex.common.diagnostics.AsmError;
import garnemex.nonasm.tools.FileUtil;
import garnemex.parsing.baselang.tokenstreams.ITokenStream;
import garnemex.parsing.mainparse.MainParser;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.asmnode.AsmNode;
import garnemex.pass.asmnode.metanodes.AsmNodeList;
import garnemex.setup.KickAssemblerSetup;
import garnemex.state.EvaluationState;

/**
 * Provides a non-parser API for using KickAssembler's components directly.
 */
public class AssemblerToolbox {


    /**
     * Loads the named source file, lexes it and brings it into the parser's meta-node AST format,
     * or adds an error to the state of the current assembly job.
     *
     * @param name name (relative or absolute) of a source file
     * @param state state of the current assembly job
     * @param rangeForErrorMessage used to indicate where a user error occurred if the operation fails
     * @return null if the file could not be loaded
     */
    public static AsmNode loadAndLexOrError(String name, EvaluationState state, SourceRange rangeForErrorMessage){
        AsmNode result = loadAndLex(name, state);
        // The error is recorded against the caller's range, since a load failure has no position
        // inside the file itself.
        if(result == null)
            state.diagnosticMgr.add(new AsmError("Couldn't load file: " + name, rangeForErrorMessage));
        return result;
    }


    /**
     * Loads the named source file, lexes it and brings it into the parser's meta-node AST format.
     *
     * @param name name (relative or absolute) of a source file
     * @param state state of the current assembly job
     * @return null if the file could not be loaded
     */
    public static AsmNode loadAndLex(String name, EvaluationState state){

        File f = state.fileMgr.getFile(name, false);
        // The canonical path, not the name, labels the token stream, so the same file reached by
        // different relative names gets one identity; this resolution uses the second getFile
        // argument set to true, unlike the file actually opened.
        String canonicalFilePath = FileUtil.getCanonicalPath(state.fileMgr.getFile(name, true));

        BufferedInputStream bis;
        try {
            // Any failure to open, not only a missing file, is turned into a null result rather
            // than an exception, so callers must check for null.
            bis = new BufferedInputStream(new FileInputStream(f));
        } catch (Exception e) {
            return null;
        }
        try (bis) {
            return loadAndLex(bis, canonicalFilePath, state);
        } catch (IOException e) {
            return null;
        }

    }

    /**
     * Loads an InputStream that represents the named source file, lexes it and brings it into
     * the parser's meta-node AST format, or adds an error to the state of the current assembly job.
     *
     * @param in the input stream that represents the file to be lexed
     * @param name name (relative or absolute) of the source file that the input stream reads from
     * @param state state of the current assembly job
     * @param rangeForErrorMessage used to indicate where a user error occurred if the operation fails
     * @return null if the stream couldn't be loaded or lexed properly
     */
    public static AsmNode loadAndLexOrError(InputStream in, String name, EvaluationState state, SourceRange rangeForErrorMessage){
        AsmNode result = loadAndLex(in, name, state);
        if(result == null)
            state.diagnosticMgr.add(new AsmError("Couldn't load file: " + name, rangeForErrorMessage));
        return result;
    }


    /**
     * Loads an InputStream that represents the named source file, lexes it and brings it into
     * the parser's meta-node AST format.
     *
     * @param in the input stream that represents the file to be lexed
     * @param name name (relative or absolute) of the source file that the input stream reads from
     * @param state state of the current assembly job
     * @return null if the stream couldn't be loaded or lexed properly
     */
    public static AsmNode loadAndLex(InputStream in, String name, EvaluationState state){

        // The stream is read with the platform default charset because no charset is given.
        ITokenStream lexer = KickAssemblerSetup.getLexer(name, new InputStreamReader(in), state);
        MainParser parser = KickAssemblerSetup.getMainParser(state);
        // The parser is stored in the shared state before parsing starts, replacing any parser
        // held from an earlier load.
        state.mainParser = parser;

        List<AsmNode> nodes;
        try {
            // Only IOException is caught here; other exceptions from lexing or parsing reach the
            // caller instead of producing null.
            nodes = parser.parseAll(lexer, state);
        } catch (IOException e) {
            return null;
        }

        // All top-level nodes of the file are wrapped in one list node, so callers always receive
        // a single AsmNode, even for an empty file.
        return new AsmNodeList(nodes);

    }

}
