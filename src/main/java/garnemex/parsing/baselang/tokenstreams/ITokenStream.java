/*
 * Defines a pull-based token stream in which next() consumes one token and every other operation
 * builds on it. The default methods skip whitespace, collect tokens into a TokenStreamList until a
 * stop token, or check that the next token matches and record a diagnostic when it does not. Each
 * collector consumes its stop token and keeps it as the list's terminating token, so the caller
 * can see why collection ended. The peek methods throw by default, so skipWs, skipWsAndNl and
 * getUntilSemiNlOrCurlySkipWs work only on implementations that override peek().
 */
package garnemex.parsing.baselang.tokenstreams;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import garnemex.common.diagnostics.AsmError;
import garnemex.parsing.baselang.TokenCategory;
import garnemex.parsing.baselang.TokenType;
import garnemex.parsing.baselang.tokens.IToken;
import garnemex.state.EvaluationState;

/**
 * All token streams contain at least one token, the EOS token, which signals the end of the token stream.
 */
public interface ITokenStream {

    /**
     * Returns the next token and advances the stream.
     */
    public IToken next() throws IOException;

    /**
     * Used by addUnexpectedTokenError to swap an EOS token for one that carries a real source
     * location.
     */
    public IToken getTerminatingToken();
    
    /**
     * Needs an overriding peek(), because the whitespace token must be inspected before it is
     * consumed. Only StdWhitespace is skipped, so a newline stops the loop.
     */
    default void skipWs() throws IOException {
        while (peek().getType() == TokenType.StdWhitespace) {
            next();
        }
    }

    /**
     * Works on any stream because it consumes tokens and then inspects them, without peeking; the
     * returned non-whitespace token is already consumed.
     */
    default IToken nextSkipWs() throws IOException {
        IToken tk = next();
        while (tk.getType() == TokenType.StdWhitespace) {
            tk = next();
        }
        return tk;
    }

    /**
     * Skips every token type whose category is whitespace, not only StdWhitespace; like skipWs, it
     * requires peek().
     */
    default void skipWsAndNl() throws IOException {
        while (peek().getType().getCategory() == TokenCategory.whitespace) {
            next();
        }
    }

    default IToken nextSkipWsAndNl() throws IOException {
        IToken tk = next();
        while (tk.getType().getCategory() == TokenCategory.whitespace) {
            tk = next();
        }
        return tk;
    }

    /**
     * Peek support is opt-in: PeekTokenStream and TokenStreamList override these methods, and
     * calling them on any other stream fails at runtime.
     */
    default IToken peek() throws IOException {
        throw new RuntimeException("Peek not implemented. No peeking!");
    }

    default IToken peek2() throws IOException {
        throw new RuntimeException("Peek not implemented. No peeking!");
    }

    default IToken peekSkipWs() throws IOException {
        throw new RuntimeException("Peek not implemented. No peeking!");
    }

    default IToken peekSkipWsAndNl() throws IOException {
        throw new RuntimeException("Peek not implemented. No peeking!");
    }

    /**
     * Stops at the first EOS token, which is consumed but not added, so the list holds only the
     * real tokens.
     */
    default List<IToken> toList() throws IOException {
        List<IToken> result = new ArrayList<>();
        IToken tk;
        while (!(tk = next()).isEos()) {
            result.add(tk);
        }
        return result;
    }

    /**
     * Same as toList, but StdWhitespace tokens are dropped from the result.
     */
    default List<IToken> toListSkipWs() throws IOException {
        List<IToken> result = new ArrayList<>();
        IToken tk;
        while (!(tk = nextSkipWs()).isEos()) {
            result.add(tk);
        }
        return result;
    }


    /**
     * Returns all tokens in a list, stopping at, but not including, the next newline token.
     * The terminating token, will in majority of cases be a newline, but could also be EOS.
     */
    default TokenStreamList getUntilNl() throws IOException {
        List<IToken> list = new ArrayList<>();

        while (true) {
            IToken tk = next();
            TokenType tkType = tk.getType();
            if (tk.isEos() || tkType == TokenType.Newline) {
                // The stop token (newline or EOS) is consumed here and becomes the list's
                // terminating token, so errors found later inside the line can point at it.
                return new TokenStreamList(list, tk);
            }
            list.add(tk);
        }
    }

    /**
     * StdWhitespace is dropped before the check, so the list holds no such tokens and a newline
     * still ends the collection.
     */
    default TokenStreamList getUntilNlSkipWs() throws IOException {
        List<IToken> list = new ArrayList<>();

        while (true) {
            IToken tk = nextSkipWs();
            TokenType tkType = tk.getType();
            if (tk.isEos() || tkType == TokenType.Newline) {
                return new TokenStreamList(list, tk);
            }
            list.add(tk);
        }
    }

    default TokenStreamList getUntilSemiOrNl() throws IOException {
        List<IToken> list = new ArrayList<>();
        while (true) {
            IToken tk = next();
            TokenType tkType = tk.getType();
            // A semicolon ends the collection just like a newline, so several statements on one
            // line can be taken one at a time.
            if (tk.isEos() || tkType == TokenType.Newline || tkType == TokenType.Semi) {
                return new TokenStreamList(list, tk);
            }
            list.add(tk);
        }
    }
    
    default TokenStreamList getUntilSemiOrNlOrCurly() throws IOException {
        List<IToken> list = new ArrayList<>();
        while (true) {
            IToken tk = next();
            TokenType tkType = tk.getType();
            // A CurlyBracketRange token also ends the collection and is consumed, unlike
            // getUntilSemiNlOrCurlySkipWs, which leaves it in the stream.
            if (tk.isEos() || tkType == TokenType.Newline || tkType == TokenType.Semi || tkType == TokenType.CurlyBracketRange) {
                return new TokenStreamList(list, tk);
            }
            list.add(tk);
        }
    }

    default TokenStreamList getUntilCommaSkipWsAndNl() throws IOException {
        List<IToken> list = new ArrayList<>();
        while (true) {
            // Newlines are skipped as well, so an item can span several lines; only a comma or EOS
            // ends it.
            IToken tk = nextSkipWsAndNl();
            TokenType tkType = tk.getType();
            if (tk.isEos() || tkType == TokenType.Comma) {
                return new TokenStreamList(list, tk);
            }
            list.add(tk);
        }
    }
    
    default TokenStreamList getUntilSemiSkipWsAndNl() throws IOException {
        List<IToken> list = new ArrayList<>();
        while (true) {
            // Filters whitespace-category tokens itself instead of calling nextSkipWsAndNl; the
            // result is the same, and newlines never end the collection.
            IToken tk = next();
            TokenType tkType = tk.getType();
            if (tkType.getCategory() == TokenCategory.whitespace) {
                continue;
            }
            else if (tk.isEos() || tkType == TokenType.Semi) {
                return new TokenStreamList(list, tk);
            }
            list.add(tk);
        }
    }

    /**
     * The matching identifier ends the collection and is returned as the terminating token, not as
     * part of the list.
     */
    default TokenStreamList getUntilIdSkipWsAndNl(String identifierName) throws IOException {
        List<IToken> list = new ArrayList<>();
        while (true) {
            IToken tk = next();
            TokenType tkType = tk.getType();
            if (tkType.getCategory() == TokenCategory.whitespace) {
                continue;
            }
            else if (tk.isEos() || (tkType == TokenType.Id && tk.getStringValue().equals(identifierName))) {
                return new TokenStreamList(list, tk);
            }
            list.add(tk);
        }
    }


    /**
     * Drops only StdWhitespace, so a newline still ends the collection.
     */
    default TokenStreamList getUntilSemiOrNlSkipWs() throws IOException {
        List<IToken> list = new ArrayList<>();
        while (true) {
            IToken tk = next();
            TokenType tkType = tk.getType();
            if (tkType == TokenType.StdWhitespace) {
                continue;
            }
            else if (tk.isEos() || tkType == TokenType.Newline || tkType == TokenType.Semi) {
                return new TokenStreamList(list, tk);
            }
            list.add(tk);
        }
    }

    default TokenStreamList getUntilSemiNlOrCurlySkipWs() throws IOException {
        List<IToken> list = new ArrayList<>();
        // The curly token is checked with peek() before each read, so it is never consumed and is
        // left for the caller. If it is the very next token, the list comes back empty.
        while (peek().getType() != TokenType.CurlyBracketRange) {
            IToken tk = next();
            TokenType tkType = tk.getType();
            if (tkType == TokenType.StdWhitespace) {
                continue;
            }
            else if (tk.isEos() || tkType == TokenType.Newline || tkType == TokenType.Semi) {
                return new TokenStreamList(list, tk);
            }
            list.add(tk);
        }
        // Reached only when a curly token is next; that unconsumed token is returned as the
        // terminator.
        return new TokenStreamList(list, peek());
    }

    /**
     * Collects everything, whitespace included, up to the first token of the given type or EOS.
     */
    default TokenStreamList getUntilType(TokenType type) throws IOException {
        List<IToken> list = new ArrayList<>();
        while (true) {
            IToken tk = next();
            TokenType tkType = tk.getType();
            if (tk.isEos() || tkType == type) {
                return new TokenStreamList(list, tk);
            }
            list.add(tk);
        }
    }

    default TokenStreamList getUntilType(TokenType type1, TokenType type2) throws IOException {
        List<IToken> list = new ArrayList<>();
        while (true) {
            IToken tk = next();
            TokenType tkType = tk.getType();
            if (tk.isEos() || tkType == type1 || tkType == type2) {
                return new TokenStreamList(list, tk);
            }
            list.add(tk);
        }
    }    

    default IToken expectType(TokenType expectedType, EvaluationState state) throws IOException {
        // The token is consumed even when it does not match, so after a failure the stream has
        // already moved past it.
        IToken tk = next();
        if (tk.getType() == expectedType) {
            return tk;
        }
        addUnexpectedTokenError(tk, state);
        // Null means the diagnostic has already been recorded, so callers must check for null
        // before using the result.
        return null;
    }

    default IToken expectTypeSkipWs(TokenType expectedType, EvaluationState state) throws IOException {
        IToken tk = nextSkipWs();
        if (tk.getType() == expectedType) {
            return tk;
        }
        addUnexpectedTokenError(tk, state);
        return null;
    }

    default IToken expectTypeSkipWsAndNl(TokenType expectedType, EvaluationState state) throws IOException {
        IToken tk = nextSkipWsAndNl();
        if (tk.getType() == expectedType) {
            return tk;
        }
        addUnexpectedTokenError(tk, state);
        return null;
    }

    default IToken expectIdSkipWs(String identifierName, EvaluationState state) throws IOException {
        IToken tk = nextSkipWs();
        if (tk.getType() == TokenType.Id && tk.getValue().equals(identifierName)) {
            return tk;
        }
        addUnexpectedTokenError(tk, state);
        return null;
    }

    default IToken expectIdSkipWsAndNl(String identifierName, EvaluationState state) throws IOException {
        IToken tk = nextSkipWsAndNl();
        if (tk.isId(identifierName)) {
            return tk;
        }
        addUnexpectedTokenError(tk, state);
        return null;
    }

    /**
     * Chooses the message from the offending token's kind and records it in state.diagnosticMgr;
     * nothing is thrown.
     */
    default void addUnexpectedTokenError(IToken tk, EvaluationState state) {
        if (tk.isEos()) {
            // An EOS token from a TokenStreamList is replaced by the token that ended that list.
            // Example: for a list cut at a newline, the error reads "Unexpected end of line" at
            // the newline's location instead of "Unexpected end of source".
            tk = getTerminatingToken();
        }

        if (tk.isEos()) {
            state.diagnosticMgr.add(new AsmError("Unexpected end of source", tk.getSourceRange()));
        }
        else if (tk.getType() == TokenType.Newline) {
            state.diagnosticMgr.add(new AsmError("Unexpected end of line", tk.getSourceRange()));
        }
        else {
            state.diagnosticMgr.add(new AsmError("Invalid token", tk.getSourceRange()));
        }
    }

}
