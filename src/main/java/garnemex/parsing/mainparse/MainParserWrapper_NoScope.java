package garnemex.parsing.mainparse;

import java.io.IOException;
import java.util.List;

import garnemex.parsing.baselang.tokenstreams.ITokenStream;
import garnemex.pass.asmnode.AsmNode;
import garnemex.state.EvaluationState;

/**
 * Gives directive bodies to the main parser without opening a scope: a curly block comes back as
 * its bare node list instead of a BracketScopeDirective. Used by directives that open their own
 * scope for the body (.if, .for, .foreach, .assert, .asserterror). Only the blocks read at this
 * level are unwrapped; blocks nested inside them go through the main parser and keep their scopes.
 */
public class MainParserWrapper_NoScope implements IDirectiveParser<AsmNode> {

  private MainParser mainParser;

  public MainParserWrapper_NoScope(MainParser mainParser) {
    this.mainParser = mainParser;
  }

  @Override
  public AsmNode parse(ITokenStream tokenStream, EvaluationState state) throws IOException {
    return mainParser.parse(tokenStream, state, false);
  }

  @Override
  public List<AsmNode> parseAll(ITokenStream tokenStream, EvaluationState state) throws IOException {
    return mainParser.parseAll(tokenStream, state, false);
  }
}
