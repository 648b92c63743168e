/*
 * Wraps a token stream and filters it. A hash that begins a line, with only whitespace before it,
 * starts a preprocessor line; its tokens are consumed and dispatched by name to a registered
 * directive. Ordinary tokens are dropped while the preprocessor manager reports a passive state.
 * importFile lexes a whole file at once into a SubFileToken, and next() returns that token before
 * it reads further from the wrapped stream. Directives must be registered through addDirective
 * before reading, and onStartOfLine and skipTokens carry state from one call of next() to the
 * next.
 */
package garnemex.parsing.preprocessor;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

import garnemex.common.diagnostics.AsmError;
import garnemex.common.exceptions.AsmErrorException;
import garnemex.common.syntaxinfo.SyntaxInfo;
import garnemex.common.syntaxinfo.SyntaxType;
import garnemex.parsing.baselang.TokenType;
import garnemex.parsing.baselang.tokens.IToken;
import garnemex.parsing.baselang.tokens.SubFileToken;
import garnemex.parsing.baselang.tokens.ValueToken;
import garnemex.parsing.baselang.tokenstreams.ITokenStream;
import garnemex.parsing.baselang.tokenstreams.TokenStreamList;
import garnemex.parsing.preprocessor.directives.IPreProcessorDirective;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.setup.KickAssemblerSetup;
import garnemex.state.EvaluationState;
import garnemex.state.FileManager;

public class PreProcessor implements ITokenStream {
  private Map<String, IPreProcessorDirective> directiveMap = new HashMap<>();
  private EvaluationState state;
  private ITokenStream in;
  /**
   * Single pending slot filled by importFile; a second import before next() is called would
   * overwrite the first.
   */
  private IToken subFileToken = null;
  /**
   * Starts true so that a hash on the very first line is treated as a directive.
   */
  private boolean onStartOfLine = true;
  private boolean skipTokens = false;

  public PreProcessor(ITokenStream in, EvaluationState state) {
    this.in = in;
    this.state = state;
  }

  @Override
  public IToken getTerminatingToken() {
    return in.getTerminatingToken();
  }

  public void addDirective(String id, IPreProcessorDirective directive) {
    directiveMap.put(id, directive);
  }

  @Override
  public IToken next() throws IOException {
    while (true) {
      if (subFileToken != null) {
        IToken retValue = subFileToken;
        subFileToken = null;
        return retValue;
      }
      IToken nextToken = in.next();
      TokenType tt = nextToken.getType();
      // Whitespace tokens leave onStartOfLine unchanged. So "  #if" starts a directive, while in
      // "lda #1" the hash reaches the caller as an ordinary token.
      if (onStartOfLine && tt == TokenType.Hash) {
        executePreprocessorLine(nextToken);
      } else {
        if (tt == TokenType.Newline) {
          onStartOfLine = true;
        } else if (tt != TokenType.StdWhitespace) {
          onStartOfLine = false;
        }
        // The end-of-stream token always passes through, even in passive state, so consumers still
        // terminate; newlines are skipped like any other token while passive.
        if (skipTokens && !nextToken.isEos()) {
          continue;
        }
        return nextToken;
      }
    }
  }

  private void executePreprocessorLine(IToken hashToken) throws IOException {
    IToken directiveToken;
    TokenStreamList tokens = null;
    // A hash followed directly by a newline collects no argument tokens, so tokens stays null and
    // the id check decides what happens.
    directiveToken = in.next();
    if (directiveToken.getType() != TokenType.Newline) {
      tokens = in.getUntilNlSkipWs();
    }
    if (!directiveToken.expectId(state)) {
      return; // No valid directive
    }
    // Registered keys include the hash, as in "#if". The rebuilt token spans from the hash to the
    // name, so errors and syntax info cover both.
    String directiveString = "#" + directiveToken.getValue();
    SourceRange opRange = new SourceRange(hashToken.getSourceRange(), directiveToken.getSourceRange());
    directiveToken = new ValueToken(TokenType.Id, directiveString, opRange);
    state.syntaxInfoMgr.add(new SyntaxInfo(SyntaxType.ppDirective, opRange));
    IPreProcessorDirective directive = directiveMap.get(directiveString);
    if (directive == null) {
      state.diagnosticMgr.add(new AsmError("Unknown preprocessor directive " + directiveString, directiveToken.getSourceRange()));
      return;
    }
    directive.executeDirective(directiveToken, tokens);
    // The directive may have changed the passive state
    skipTokens = state.preprocessorMgr.isInPassiveState();
  }

  public EvaluationState getState() {
    return state;
  }

  public void importFile(String fileName, SourceRange sourceRange) throws IOException {
    // The virtual path is used for exclusion, lexing and the SubFileToken, and the system path for
    // the actual read. Only a missing system file is reported.
    File virtualFile = this.state.fileMgr.getFile(fileName, true);
    File systemFile = this.state.fileMgr.getFile(fileName, false);
    if (systemFile == null) {
      state.diagnosticMgr.add(new AsmError("Can't open file: " + fileName, sourceRange));
      return;
    }
    // An excluded file produces no token and no diagnostic.
    boolean excluded = state.fileMgr.isFileExcludedForImport(virtualFile);
    if (excluded) {
      return;
    }
    InputStream in = null;
    FileInputStream fin;
    try {
      fin = new FileInputStream(systemFile);
      in = new BufferedInputStream(fin);
    } catch (Exception e) {
      state.diagnosticMgr.add(new AsmError("Can't open file: " + virtualFile.getPath(), sourceRange));
      return;
    }
    Reader reader = new InputStreamReader(in);

    ITokenStream subFileStream = KickAssemblerSetup.getLexer(virtualFile.getPath(), reader, state);
    SubFileToken subFileToken = new SubFileToken(virtualFile, sourceRange);

    FileManager fileMgr = state.fileMgr;
    // The current directory is the imported file's folder while it is lexed, then restored, so
    // relative lookups during lexing resolve against that folder.
    File previousFileDir = fileMgr.replaceCurrentDirectory(virtualFile.getParentFile());
    IToken tok;
    // The whole file is read here. The end-of-stream token is not added as a child; it marks the
    // end of the SubFileToken's range.
    try {
      while (!(tok = subFileStream.next()).isEos()) {
        subFileToken.addChild(tok);
      }
    } catch (StackOverflowError e) {
      // Only a file that imports itself, directly or through others, nests without end
      throw new AsmErrorException("Circular import of file: " + fileName, sourceRange);
    } finally {
      fileMgr.setCurrentDirectory(previousFileDir);
      // The streams are closed once the file has been read into the token, or reading failed.
      reader.close();
      in.close();
      fin.close();
    }
    subFileToken.setRangeEndToken(tok);
    this.subFileToken = subFileToken;

  }

}
