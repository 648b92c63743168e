/*
 * Gives plugins access to the evaluation state: files and the current directory through the file
 * manager, text output, error reporting, memory blocks, character conversion and output streams.
 * Errors without an explicit range are tied to the source range of the plugin call given at
 * construction. print hands text to the side-effect manager, while printNow writes it to the log
 * at once.
 */
package garnemex.plugins.impl;

import java.io.File;
import java.io.OutputStream;

import garnemex.common.diagnostics.AsmError;
import garnemex.common.exceptions.AsmErrorException;
import garnemex.nonasm.c64.CharToPetsciiConverter;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.plugins.interf.general.IEngine;
import garnemex.plugins.interf.general.IMemoryBlock;
import garnemex.plugins.interf.general.ISourceRange;
import garnemex.state.EvaluationState;

public class PluginEngine implements IEngine {
    private EvaluationState state;
    private SourceRange callSourceRange;

    public PluginEngine(EvaluationState state, SourceRange callSourceRange) {
        this.state = state;
        this.callSourceRange = callSourceRange;
    }

    @Override
    public File getFile(String path)  {
        return state.fileMgr.getFile(path, false);
    }

    @Override
    public void print(String text) {
        state.sideeffectMgr.addTextOutput(text);
    }

    @Override
    public File getCurrentDirectory() {
        return state.fileMgr.getCurrentDirectory();
    }

    @Override
    public void printNow(String text) {
        state.log.println(text);
    }

    @Override
    public void error(String message) {
        // Throws rather than returning, so the plugin's code does not run past this call.
        throw new AsmErrorException(message, callSourceRange);
    }

    @Override
    public void error(String message, ISourceRange range) {
        // range must be a SourceRange; any other ISourceRange implementation fails the cast with a
        // ClassCastException.
        throw new AsmErrorException(message, (SourceRange)range);
    }

    @Override
    public void addError(String message, ISourceRange range) {
        // Unlike error, this records the error and returns, so a plugin can go on and report
        // several problems; the same SourceRange cast rule applies.
        state.diagnosticMgr.add(new AsmError(message, (SourceRange)range));
    }

    @Override
    public IMemoryBlock createMemoryBlock(String name, int address, byte[] data) {
        return new PluginMemoryBlock(name, address, data);
    }

    @Override
    public byte charToByte(char character) {
        // Converts through the converter's upper table; the mapping itself is defined in
        // CharToPetsciiConverter.
        return CharToPetsciiConverter.convertOrChar(character, CharToPetsciiConverter.charToPetscii_upper);
    }

    @Override
    public byte[] stringToBytes(String text) {
        // The output has exactly one byte per char, each produced by charToByte; "AB" gives a
        // 2-byte array, and an empty string gives an empty array.
        byte[] result = new byte[text.length()];
        for (int i = 0; i < text.length(); i++) {
            result[i] = charToByte(text.charAt(i));
        }
        return result;
    }

    @Override
    public OutputStream openOutputStream(String fileName) throws Exception {
        return state.outputMgr.OpenOutputStream(fileName, true);
    }

    @Override
    public String normalizeFileName(String fileName) {
        return state.c64OutputMgr.NormalizeFilename(fileName);
    }
}
