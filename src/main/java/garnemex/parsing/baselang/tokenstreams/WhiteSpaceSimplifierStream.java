package garnemex.parsing.baselang.tokenstreams;

import java.io.IOException;

import garnemex.parsing.baselang.TokenCategory;
import garnemex.parsing.baselang.TokenType;
import garnemex.parsing.baselang.tokens.IToken;
import garnemex.parsing.baselang.tokens.ValueToken;
import garnemex.parsing.sourcelocation.SourceRange;

/**
 * Turns every run of whitespace tokens (spaces, comments and line ends) into a single token: the
 * first Newline of the run when the run ends a line, otherwise one StdWhitespace spanning the
 * run. So no two whitespace tokens ever follow each other, which the streams above rely on: their
 * peekSkipWs and the preprocessor's start-of-line check look at one whitespace token only.
 */
public class WhiteSpaceSimplifierStream implements ITokenStream {

    private ITokenStream stream;
    /**
     * The token read after a whitespace run, returned by the next call.
     */
    private IToken pending = null;

    public WhiteSpaceSimplifierStream(ITokenStream stream) {
        this.stream = stream;
    }

    @Override
    public IToken getTerminatingToken() {
        return stream.getTerminatingToken();
    }

    @Override
    public IToken next() throws IOException {
        IToken tk;
        if (pending != null) {
            tk = pending;
            pending = null;
        } else {
            tk = stream.next();
        }
        if (tk.getType().getCategory() != TokenCategory.whitespace) {
            return tk;
        }

        IToken first = tk;
        IToken last = tk;
        IToken firstNewline = tk.getType() == TokenType.Newline ? tk : null;
        while (true) {
            IToken following = stream.next();
            if (following.getType().getCategory() != TokenCategory.whitespace) {
                pending = following;
                break;
            }
            last = following;
            if (firstNewline == null && following.getType() == TokenType.Newline) {
                firstNewline = following;
            }
        }

        // A newline is kept where the line ended, since errors about an unexpected end of line
        // point at it.
        if (firstNewline != null) {
            return firstNewline;
        }
        if (first == last) {
            return first;
        }
        return new ValueToken(TokenType.StdWhitespace, null, new SourceRange(first.getSourceRange(), last.getSourceRange()));
    }
}
