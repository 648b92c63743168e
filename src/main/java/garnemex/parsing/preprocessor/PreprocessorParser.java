/*
 * Evaluates the condition of #if, #elif and #importif. A condition is made of symbol names, which
 * are true when defined, the literals true and false, ! for not, && and ||, == and != between
 * truth values, and parentheses. Priorities as usual: ! binds tightest, then == and !=, then &&,
 * then ||. Example: "#if DEBUG && !(C64 || PLUS4)".
 *
 * The tokens come straight from the lexer (below the range processor), so parentheses are single
 * LParan and RParan tokens.
 */
package garnemex.parsing.preprocessor;

import garnemex.parsing.baselang.TokenType;
import garnemex.parsing.baselang.tokens.IToken;
import garnemex.parsing.baselang.tokenstreams.TokenStreamList;
import garnemex.state.EvaluationState;

public class PreprocessorParser {
  private TokenStreamList tokens;
  private EvaluationState state;

  private PreprocessorParser(TokenStreamList tokens, EvaluationState state) {
    this.tokens = tokens;
    this.state = state;
  }

  /**
   * Reads the whole stream as one condition.
   * @return the value of the condition, or null when it is missing or malformed (the error is
   *         recorded) or when there are no tokens at all (tokens is null)
   */
  public static Boolean parse(TokenStreamList tokens, EvaluationState state) {
    if (tokens == null)
      return null;
    PreprocessorParser parser = new PreprocessorParser(tokens, state);
    Boolean result = parser.parseOr();
    if (result == null)
      return null;
    IToken extra = tokens.nextSkipWs();
    if (!extra.isEos()) {
      tokens.addUnexpectedTokenError(extra, state);
      return null;
    }
    return result;
  }

  private Boolean parseOr() {
    Boolean result = parseAnd();
    while (result != null && tokens.peekSkipWs().getType() == TokenType.Or) {
      tokens.nextSkipWs();
      Boolean right = parseAnd();
      result = right == null ? null : result || right;
    }
    return result;
  }

  private Boolean parseAnd() {
    Boolean result = parseEquality();
    while (result != null && tokens.peekSkipWs().getType() == TokenType.And) {
      tokens.nextSkipWs();
      Boolean right = parseEquality();
      result = right == null ? null : result && right;
    }
    return result;
  }

  private Boolean parseEquality() {
    Boolean result = parseUnary();
    while (result != null) {
      TokenType type = tokens.peekSkipWs().getType();
      if (type != TokenType.Equal && type != TokenType.NotEqual)
        break;
      tokens.nextSkipWs();
      Boolean right = parseUnary();
      result = right == null ? null : (result.equals(right) == (type == TokenType.Equal));
    }
    return result;
  }

  private Boolean parseUnary() {
    if (tokens.peekSkipWs().getType() == TokenType.Not) {
      tokens.nextSkipWs();
      Boolean operand = parseUnary();
      return operand == null ? null : !operand;
    }
    return parsePrimary();
  }

  private Boolean parsePrimary() {
    IToken tk = tokens.nextSkipWs();
    TokenType type = tk.getType();
    if (type == TokenType.Id)
      return state.preprocessorMgr.isDefined(tk.getStringValue());
    if (type == TokenType.Boolean)
      return (Boolean) tk.getValue();
    if (type == TokenType.LParan) {
      Boolean result = parseOr();
      if (result == null)
        return null;
      IToken close = tokens.nextSkipWs();
      if (close.getType() != TokenType.RParan) {
        tokens.addUnexpectedTokenError(close, state);
        return null;
      }
      return result;
    }
    tokens.addUnexpectedTokenError(tk, state);
    return null;
  }
}
