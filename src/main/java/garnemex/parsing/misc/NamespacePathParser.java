/*
 * Turns a dotted chain of identifiers, read from a string or from a token stream, into a
 * NamespacePath. The path is classed as parent-relative when it starts with dots, root-relative
 * when its first id starts with "@", and relative otherwise. The string entry point wraps the text
 * in a lexer and delegates to the stream entry point, which sets the type and dot count and then
 * hands off to parsePathIds to collect the ids. A null result means no path could be read.
 */
package garnemex.parsing.misc;

import java.io.IOException;
import java.io.StringReader;

import garnemex.common.diagnostics.AsmError;
import garnemex.common.exceptions.ShouldNotBeHereException;
import garnemex.nonasm.tools.tuples.Pair;
import garnemex.parsing.baselang.BaseLangLexer;
import garnemex.parsing.baselang.TokenType;
import garnemex.parsing.baselang.tokens.IToken;
import garnemex.parsing.baselang.tokenstreams.ITokenStream;
import garnemex.parsing.baselang.tokenstreams.PeekTokenStream;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.state.EvaluationState;
import garnemex.state.namespace.NamespacePath;
import garnemex.state.namespace.NamespacePathType;

public class NamespacePathParser {

  public static NamespacePath parse(String input, boolean includeLastIdAsEntity, EvaluationState s, SourceRange sourceRange) {
    StringReader reader = new StringReader(input);
    BaseLangLexer lexer = new BaseLangLexer(reader);
    // Every token lexed from this string is given the caller's range, so diagnostics point at
    // where the string came from.
    lexer.setFixedSourceRange(sourceRange);
    ITokenStream in = new PeekTokenStream(lexer);
    try {
      return parse(in, includeLastIdAsEntity, s);
    } catch (IOException e) {
      // A StringReader reads from memory, so an IOException is not expected here.
      throw new ShouldNotBeHereException("IOExceptions should not occur on string input");
    }
  }

  public static NamespacePath parse(ITokenStream in, boolean includeLastIdAsEntity, EvaluationState s) throws IOException {
    in.skipWsAndNl();
    NamespacePath retValue = new NamespacePath();
    retValue.type = null;
    IToken next = in.peek();
    retValue.noOfParentDots = 0;
    if (next.getType() == TokenType.Dot) {
      retValue.type = NamespacePathType.ParentRelative;
      IToken firstToken = in.peek();
      IToken lastToken = null;
      // Each consecutive dot counts as one parent level: "..a" gives noOfParentDots 2, and
      // dotsRange spans from the first dot to the last. lastToken is never null after the loop,
      // because the peeked token was already known to be a Dot.
      while (in.peek().getType() == TokenType.Dot) {
        retValue.noOfParentDots++;
        lastToken = in.next();
      }
      retValue.dotsRange = new SourceRange(firstToken.getSourceRange(), lastToken.getSourceRange());
      // A path made only of dots, such as "..", is allowed; parsePathIds then returns it without
      // ids.
      return parsePathIds(retValue, includeLastIdAsEntity, in, s);
    } else if (next.expectId(s)) {
      if (next.getStringValue().startsWith("@")) {
        retValue.type = NamespacePathType.RootRelative;
        return parsePathIds(retValue, includeLastIdAsEntity, in, s);
      } else {
        retValue.type = NamespacePathType.Relative;
        return parsePathIds(retValue, includeLastIdAsEntity, in, s);
      }
    }
    // Reached when the first token is neither a dot nor an id.
    return null;
  }

  /**
   * Reads id (. id)*. Every id except the last goes into pathIds. For "a.b.c" with
   * includeLastIdAsEntity true, pathIds is [a, b] and entityId is c; with false, pathIds is [a, b,
   * c].
   */
  private static NamespacePath parsePathIds(NamespacePath retValue, boolean includeLastIdAsEntity, ITokenStream in, EvaluationState s) throws IOException {
    IToken next;
    String id;
    SourceRange sourceRange;
    next = in.peek();
    // No id after the prefix returns the path as is, so a dots-only path never reaches the
    // missing-id error below, even with includeLastIdAsEntity.
    if (next.getType() != TokenType.Id) {
      return retValue;
    }
    next = in.next();
    id = next.getStringValue();
    sourceRange = next.getSourceRange();
    if (retValue.type == NamespacePathType.RootRelative) {
      id = id.substring(1);     // The @ is included in the token but isn't part of the actual id, so we chop it off.
    }
    while (in.peek().getType() == TokenType.Dot) {
      retValue.pathIds.add(new Pair<>(id, sourceRange));
      in.next();
      // Each dot must be followed by an id; a trailing dot, as in "a.", makes the whole parse
      // return null.
      IToken idToken = in.expectType(TokenType.Id, s);
      if (idToken == null) {
        return null;
      }
      id = idToken.getStringValue();
      sourceRange = idToken.getSourceRange();
    }
    if (!includeLastIdAsEntity && id != null) {
      retValue.pathIds.add(new Pair<>(id, sourceRange));
    }
    if (includeLastIdAsEntity) {
      if (id == null) {
        // The error is placed at the first id token, because next is not updated inside the loop.
        s.diagnosticMgr.add(new AsmError("Missing id. Can't have empty namespace path.", next.getSourceRange()));
        return null;
      }
      retValue.entityId = id;
      retValue.entityIdRange = sourceRange;
    }
    return retValue;
  }

}
