/*
 * Turns the top-level assembly token stream into AsmNode objects, one statement per parse call. It
 * dispatches on the current token and the one after it. Identifiers become labels, CPU mnemonics,
 * plain-name directives, macro calls or pseudocommand calls. Dotted names go to directive tail
 * parsers, braces open a scope parsed by scopeNodeParser, sub-file tokens are parsed recursively
 * into an import node, and anything else reports an error and skips the statement. parseAll also
 * links each label node to a directly following connector node. setCpu and the node creators must
 * be configured before parsing.
 */
package garnemex.parsing.mainparse;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

import garnemex._65xx._65xxArgParser;
import garnemex._65xx._65xxArgType;
import garnemex._65xx._65xxArgumentExpr;
import garnemex._65xx._65xxParsedArg;
import garnemex.common.diagnostics.AsmError;
import garnemex.common.syntaxinfo.SyntaxInfo;
import garnemex.common.syntaxinfo.SyntaxType;
import garnemex.nonasm.util.functions.Func2;
import garnemex.parsing.baselang.TokenType;
import garnemex.parsing.baselang.tokens.IToken;
import garnemex.parsing.baselang.tokens.SubFileToken;
import garnemex.parsing.baselang.tokens.TokenUtil;
import garnemex.parsing.baselang.tokenstreams.ITokenStream;
import garnemex.parsing.baselang.tokenstreams.TokenStreamList;
import garnemex.parsing.mainparse.tailparsers.ITailParser;
import garnemex.parsing.misc.NamespacePathParser;
import garnemex.parsing.script.ExprParser;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.asmnode.AsmNode;
import garnemex.pass.asmnode.ILabelConnectorNode;
import garnemex.pass.asmnode.ILabelNode;
import garnemex.pass.asmnode.directives.BracketScopeDirective;
import garnemex.pass.asmnode.metanodes.AsmNodeList;
import garnemex.pass.asmnode.metanodes.FileImportNode;
import garnemex.pass.expressions.expr.ExprNode;
import garnemex.state.EvaluationState;
import garnemex.state.namespace.NamespacePath;

public class MainParser implements IDirectiveParser<AsmNode> {
  
  /**
   * Maps each CPU name to its mnemonic-to-parser table; setCpusMnemonics replaces the whole map.
   */
  private Map<String, Map<String, ITailParser<AsmNode>>> cpuToMnemonics = new HashMap<>();
  /**
   * The active CPU's table, assigned only by a successful setCpu. The identifier branch of parse
   * dereferences it, so a CPU must be selected first.
   */
  private Map<String, ITailParser<AsmNode>> mnemonicSubParsers;
  private Map<String, ITailParser<AsmNode>> subParsers = new HashMap<>();
  private IDirectiveParser<AsmNode> scopeNodeParser;
  private BiFunction<String, SourceRange, AsmNode> labelNodeCreator;
  private BiFunction<String, SourceRange, AsmNode> multiLabelNodeCreator;
  private Func2<NamespacePath, List<ExprNode>, AsmNode> macroExecNodeCreator;
  private Func2<NamespacePath, List<ExprNode>, AsmNode> pseudoCommandNodeCreator;
  /**
   * Optional; when it is null, "*" and "*=" tokens fall through to the invalid-token branch.
   */
  private ITailParser<AsmNode> starParser;
  
  public void setCpusMnemonics(Map<String, Map<String, ITailParser<AsmNode>>> cpusMnemonics) {
    cpuToMnemonics = cpusMnemonics;
  }
  
  /**
   * For an unknown CPU this returns false and leaves the previously selected table in place.
   */
  public boolean setCpu(String cpu) {
    if(!cpuToMnemonics.containsKey(cpu)) return false;
    mnemonicSubParsers = cpuToMnemonics.get(cpu);
    return true;
  }
  
  public MainParser setScopeNodeParser(IDirectiveParser<AsmNode> scopeNodeParser) {
    this.scopeNodeParser = scopeNodeParser;
    return this;
  }

  public void setMacroExecNodeCreator(Func2<NamespacePath, List<ExprNode>, AsmNode> macroExecNodeCreator) {
    this.macroExecNodeCreator = macroExecNodeCreator;
  }
  
  public void setPseudoCmdExecNodeCreator(Func2<NamespacePath, List<ExprNode>, AsmNode> pseudoCommandNodeCreator) {
    this.pseudoCommandNodeCreator = pseudoCommandNodeCreator;
  }
  
  public void setStarParser(ITailParser<AsmNode> starParser) {
    this.starParser = starParser;
  }
  
  public void setLabelCreator(BiFunction<String, SourceRange, AsmNode> labelNodeCreator) {
    this.labelNodeCreator = labelNodeCreator;
  }
  
  public void setMultiLabelCreator(BiFunction<String, SourceRange, AsmNode> multiLabelNodeCreator) {
    this.multiLabelNodeCreator = multiLabelNodeCreator;
  }
  
  public void addSubPaser(String name, ITailParser<AsmNode> tailParser) {
    subParsers.put(name, tailParser);
  }
  
  @Override
  public AsmNode parse(ITokenStream tokenStream, EvaluationState state) throws IOException {
    return parse(tokenStream, state, true);
  }

  /**
   * wrapScope decides whether a brace block comes back wrapped in a BracketScopeDirective or as
   * the bare AsmNodeList of its children.
   */
  public AsmNode parse(ITokenStream tokenStream, EvaluationState state, boolean wrapScope) throws IOException {
    tokenStream.skipWsAndNl();
    
    // Peeking instead of consuming lets each branch choose how many tokens to take; peek2 supplies
    // the token after the current one.
    IToken curToken = tokenStream.peek();
    TokenType curType = curToken.getType();
    if(curToken.isEos()) return null;
    
    TokenType nextType = tokenStream.peek2().getType();
    
    if(curType == TokenType.Id) {
      
      if(nextType == TokenType.Colon) {
        
        IToken nameToken = tokenStream.next();
        // This second next() consumes the colon, so for "loop:" the range spans both the name and
        // the colon.
        SourceRange range = new SourceRange(nameToken.getSourceRange(), tokenStream.next().getSourceRange());
        state.syntaxInfoMgr.add(new SyntaxInfo(SyntaxType.label, range));
        
        return labelNodeCreator.apply(nameToken.getStringValue(), range);
        
      } else if(nextType == TokenType.ParanthesisRange) {
        
        // An identifier immediately followed by parentheses, as in "foo(1)", is a macro call; the
        // path parser consumes the identifier.
        NamespacePath namespacePath = NamespacePathParser.parse(tokenStream, true, state);
        if(namespacePath == null) return null;
        state.syntaxInfoMgr.add(new SyntaxInfo(SyntaxType.macroExecution, namespacePath.entityIdRange));
        
        return parseMacroExecution(namespacePath, tokenStream, state);
        
      } else {
        
        String idString = curToken.getStringValue();
        
        // The lookup order is CPU mnemonics, then plain-name directives, then a namespaced call. A
        // mnemonic therefore takes precedence over a directive with the same name.
        ITailParser<AsmNode> idParser = mnemonicSubParsers.get(idString);
        
        if(idParser != null) {
          IToken nameToken = tokenStream.next();
          return idParser.parse(nameToken, nameToken.getSourceRange(), tokenStream, state);
        }
        
        ITailParser<AsmNode> directiveParser = subParsers.get(idString);
        if(directiveParser != null) {

          IToken nameToken = tokenStream.next();
          return directiveParser.parse(nameToken, nameToken.getSourceRange(), tokenStream, state);
        }
        
        // If it is neither a mnemonic nor a directive, the identifier starts a namespace path.
        // Parentheses after the path make it a macro call; otherwise the remaining tokens are
        // pseudocommand arguments.
        NamespacePath namespacePath = NamespacePathParser.parse(tokenStream, true, state);
        if(namespacePath == null) return null;

        if(tokenStream.peek().getType() == TokenType.ParanthesisRange) {
          
          state.syntaxInfoMgr.add(new SyntaxInfo(SyntaxType.macroExecution, namespacePath.entityIdRange));
          
          return parseMacroExecution(namespacePath, tokenStream, state);
        } else {
         
          return parsePseudocommandExecution(namespacePath, tokenStream, state);
          
        }
 
      }
    } else if(curType == TokenType.Dot && nextType == TokenType.Id) {
      
      IToken dotToken = tokenStream.next();
      IToken nameToken = tokenStream.next();
      SourceRange range = new SourceRange(dotToken.getSourceRange(), nameToken.getSourceRange());
      state.syntaxInfoMgr.add(new SyntaxInfo(SyntaxType.directive, range));

      // The key includes the dot, so ".name" is looked up in the same map that also holds
      // plain-name directives.
      ITailParser<AsmNode> directiveParser = subParsers.get("." + nameToken.getStringValue());
      if(directiveParser == null) {
        state.diagnosticMgr.add(new AsmError("Invalid directive", range));
        tokenStream.getUntilSemiOrNl();
        return null;
      }
      
      return directiveParser.parse(nameToken, range, tokenStream, state);
      
    } else if(curType == TokenType.CurlyBracketRange) {

      IToken bracketRange = tokenStream.next();
      // The block contents are parsed by scopeNodeParser, not necessarily by this parser, so a
      // different parser can be plugged in for scoped code.
      AsmNodeList childNodes = new AsmNodeList(scopeNodeParser.parseAll(bracketRange.getChildStream(), state));
      
      if(!wrapScope) {
        return childNodes;
      }
      
      return new BracketScopeDirective(childNodes);
      
    } else if(curType == TokenType.Not) {
      
      IToken exclToken = tokenStream.next();
      String labelName = "!";
      // nextType was taken before the "!" was consumed, so it describes the token after "!". "!:"
      // gives the label "!", and "!loop:" gives "!loop".
      if(nextType == TokenType.Id) {
        labelName += tokenStream.next().getStringValue();
      }
      IToken colonToken = tokenStream.expectType(TokenType.Colon, state);
      // The colon is required; without it no node is produced.
      if(colonToken == null) return null;
      
      SourceRange range = new SourceRange(exclToken.getSourceRange(), colonToken.getSourceRange());
      state.syntaxInfoMgr.add(new SyntaxInfo(SyntaxType.label, range));

      return multiLabelNodeCreator.apply(labelName, range);
      
    } else if((curType == TokenType.Times || curType == TokenType.TimesEqual) && starParser != null) {
      
      IToken timesToken = tokenStream.next();
      state.syntaxInfoMgr.add(new SyntaxInfo(SyntaxType.directive, timesToken.getSourceRange()));
      
      return starParser.parse(timesToken, timesToken.getSourceRange(), tokenStream, state);
      
    } else if(curType == TokenType.Semi) {
      
      // The semicolon is consumed here, because this method only peeked at it.
      tokenStream.next();
      return null;
      
    } else if(curType == TokenType.Colon && nextType == TokenType.Id) {
      
      // The leading colon is discarded, and the following path is then treated like a bare
      // identifier call: a macro when parentheses follow, otherwise a pseudocommand.
      tokenStream.next();
      NamespacePath namespacePath = NamespacePathParser.parse(tokenStream, true, state);
      if(namespacePath == null) return null;
      
      if(tokenStream.peek().getType() == TokenType.ParanthesisRange) {
        return parseMacroExecution(namespacePath, tokenStream, state);
      } else {
        return parsePseudocommandExecution(namespacePath, tokenStream, state);
      }
    } else if(curType == TokenType.SubFileToken) {
      
      // The cast relies on the SubFileToken token type always being carried by a SubFileToken
      // instance.
      SubFileToken subFileToken = (SubFileToken) tokenStream.next();
      
      File file = subFileToken.getFile();
      // The included file's tokens are parsed with this same parser, and the file's parent
      // directory is passed to the import node along with them.
      List<AsmNode> nodes = parseAll(subFileToken.getChildStream(), state);
      AsmNodeList nodeList = new AsmNodeList(nodes);
      
      return new FileImportNode(nodeList, file.getParentFile(), subFileToken.getSourceRange());
    } else {

      // handleError consumes the offending token itself before skipping the rest of the statement,
      // so the loop in parseAll always advances.
      return handleError(tokenStream.next(), tokenStream, state);
      
    }
    
  }

  private AsmNode handleError(IToken errorToken, ITokenStream tokenStream, EvaluationState state) throws IOException {
    state.diagnosticMgr.add(new AsmError("Invalid token", errorToken.getSourceRange()));
    tokenStream.getUntilSemiOrNl();
    return null;
  }
  
  private AsmNode parsePseudocommandExecution(NamespacePath namespacePath, ITokenStream tokenStream, EvaluationState state) throws IOException {

    TokenStreamList cmdTokenStream;
    
    // With pseudoc3x the command runs to the newline, and both ":" and ";" separate arguments.
    // Otherwise it stops at ";" or the newline, and only ":" separates arguments. For example,
    // "cmd a : b" gives two arguments either way.
    boolean c3x = state.parameters.pseudoc3x;
    if(c3x)                  cmdTokenStream = tokenStream.getUntilNlSkipWs();
    else                     cmdTokenStream = tokenStream.getUntilSemiOrNlSkipWs();
    
    List<ExprNode> args = new ArrayList<>();
    TokenStreamList mnemonicArgTokenStream;
    // The do-while parses at least one argument, even for an empty command, and stops once a
    // segment ends at the end of the command stream rather than at a separator.
    do {
      
      if(c3x)  mnemonicArgTokenStream = cmdTokenStream.getUntilType(TokenType.Colon, TokenType.Semi);
      else     mnemonicArgTokenStream = cmdTokenStream.getUntilType(TokenType.Colon);

      _65xxParsedArg parsedArg = _65xxArgParser.parse(mnemonicArgTokenStream, state);
      // A single unparsable argument abandons the whole command, and no node is returned.
      if(parsedArg == null) return null;
      boolean isUnresolvedAbsolute = parsedArg.type == _65xxArgType.unresolvedAbsolute;
      args.add(new _65xxArgumentExpr(parsedArg.type, parsedArg.expr1, parsedArg.expr2, isUnresolvedAbsolute));

    } while(!mnemonicArgTokenStream.getTerminatingToken().isEos());

    state.syntaxInfoMgr.add(new SyntaxInfo(SyntaxType.pseudoCommandExecution, namespacePath.entityIdRange));
    
    return pseudoCommandNodeCreator.apply(namespacePath, args);
  }
  
  private AsmNode parseMacroExecution(NamespacePath namespacePath, ITokenStream tokenStream, EvaluationState state) throws IOException {
    TokenStreamList statementTokens = tokenStream.getUntilSemiOrNlSkipWs();
    // The first statement token is the parenthesis range; its child tokens hold the
    // comma-separated parameter expressions.
    IToken rangeToken = statementTokens.next();
    List<ExprNode> parameterList = ExprParser.parseOptExprList(rangeToken.getChildStream(), state);
    
    if(parameterList == null) return null;
    
    // Any tokens left after the parentheses in the same statement are reported as errors, but the
    // macro node is still created.
    TokenUtil.addErrorOnExtraTokens(statementTokens, state);
    
    return macroExecNodeCreator.apply(namespacePath, parameterList);
  }
  
  @Override
  public List<AsmNode> parseAll(ITokenStream tokenStream, EvaluationState state) throws IOException {
    return parseAll(tokenStream, state, true);
  }
  
  public List<AsmNode> parseAll(ITokenStream tokenStream, EvaluationState state, boolean wrapScope) throws IOException {
    List<AsmNode> asmNodes = new ArrayList<>();
    
    // lastNode holds the previous result only when it was a label. For "loop: lda #0", the label
    // is remembered and the next node, if it is an ILabelConnectorNode, is connected to it.
    AsmNode lastNode = null;
    while(!tokenStream.peek().isEos()) {
      AsmNode node = parse(tokenStream, state, wrapScope);
      if(node != null) {
        asmNodes.add(node);
        
        if(lastNode != null && node instanceof ILabelConnectorNode) {
          ((ILabelConnectorNode)node).connectToLabel((ILabelNode) lastNode);
        }
      }
      // Any other result, including null from an empty statement or an error, clears lastNode, so
      // "loop: ; lda #0" leaves the instruction unconnected.
      lastNode = (node instanceof ILabelNode) ? node : null;
    }
    
    return asmNodes;
  }
}
