/*
 * Parses the statements of a function body into FunctionNode objects, one statement per parse
 * call. A dot followed by an identifier is dispatched to a tail parser registered under ".name". A
 * curly-bracket token is parsed recursively through parseAll, and the resulting list is turned
 * into one node by scopeNodeCreator. Anything else is either an empty statement or an error. The
 * sub-parsers and the scope creator must be configured before parse meets the constructs that use
 * them.
 */
package garnemex.parsing.functionparse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import garnemex.common.diagnostics.AsmError;
import garnemex.common.syntaxinfo.SyntaxInfo;
import garnemex.common.syntaxinfo.SyntaxType;
import garnemex.parsing.baselang.TokenType;
import garnemex.parsing.baselang.tokens.IToken;
import garnemex.parsing.baselang.tokenstreams.ITokenStream;
import garnemex.parsing.mainparse.IDirectiveParser;
import garnemex.parsing.mainparse.tailparsers.ITailParser;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.functionnode.FunctionNode;
import garnemex.state.EvaluationState;

public class FunctionDirectiveParser implements IDirectiveParser<FunctionNode> {
  
  /**
   * Keys include the leading dot, because parse looks them up as "." plus the identifier text.
   */
  private Map<String, ITailParser<FunctionNode>> subParsers = new HashMap<>();
  private Function<List<FunctionNode>, FunctionNode> scopeNodeCreator;
  
  /**
   * Copies references rather than parsers: the target ends up with the same tail parser instances
   * and scope creator. Keys already in the target are overwritten, and its other entries are kept.
   */
  public void copyTo(FunctionDirectiveParser target) {
    target.subParsers.putAll(subParsers);
    target.scopeNodeCreator = scopeNodeCreator;
  }
  
  public void setScopeNodeCreator(Function<List<FunctionNode>, FunctionNode> scopeNodeCreator) {
    this.scopeNodeCreator = scopeNodeCreator;
  }
  
  public void addSubPaser(String name, ITailParser<FunctionNode> tailParser) {
    subParsers.put(name, tailParser);
  }
  
  @Override
  public FunctionNode parse(ITokenStream tokenStream, EvaluationState state) throws IOException {
    IToken curToken = tokenStream.nextSkipWsAndNl();
    if(curToken.isEos()) return null;
    
    TokenType curType = curToken.getType();
    // The peek comes after curToken has been consumed, so nextType is the type of the token
    // directly following it.
    TokenType nextType = tokenStream.peek().getType();
    
    if(curType == TokenType.Dot && nextType == TokenType.Id) {

      IToken nameToken = tokenStream.next();
      SourceRange range = new SourceRange(curToken.getSourceRange(), nameToken.getSourceRange());
      state.syntaxInfoMgr.add(new SyntaxInfo(SyntaxType.directive, range));

      ITailParser<FunctionNode> directiveParser = subParsers.get("." + nameToken.getStringValue());
      if(directiveParser == null) {
        state.diagnosticMgr.add(new AsmError("Invalid directive", range));
        // Skipping to the end of the statement lets the next parse call resume at a fresh
        // statement instead of reporting every leftover token.
        tokenStream.getUntilSemiOrNl();
        return null;
      }

      return directiveParser.parse(nameToken, range, tokenStream, state);
      
    } else if(curType == TokenType.CurlyBracketRange) {
      
      // The braces' child tokens are parsed as a full nested statement list, so blocks can nest;
      // scopeNodeCreator must be set before any block is parsed.
      List<FunctionNode> funcNodes = parseAll(curToken.getChildStream() ,state);
      return scopeNodeCreator.apply(funcNodes);
      
    } else if(curType == TokenType.Semi) {
      
      // The semicolon was already consumed by nextSkipWsAndNl, so an empty statement simply yields
      // no node.
      return null;
      
    } else {
      
      state.diagnosticMgr.add(new AsmError("Invalid token", curToken.getSourceRange()));
      tokenStream.getUntilSemiOrNl();
      return null;
      
    }
    
  }
  
  @Override
  public List<FunctionNode> parseAll(ITokenStream tokenStream, EvaluationState state) throws IOException {
    List<FunctionNode> funcNodes = new ArrayList<>();
    // Null results from empty statements and reported errors are dropped, so the list holds only
    // real nodes, in source order.
    while(!tokenStream.peek().isEos()) {
      FunctionNode node = parse(tokenStream, state);
      if(node != null) {
        funcNodes.add(node);
      }
    }
    return funcNodes;
  }

}
