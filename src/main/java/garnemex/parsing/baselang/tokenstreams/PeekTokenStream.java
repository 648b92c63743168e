/*
 * Adds two tokens of lookahead to any ITokenStream by keeping a window of two buffered tokens. The
 * window is filled lazily on the first call to next or any peek method. After that, every next()
 * shifts the window by one and reads one new token, so the wrapped stream is always two tokens
 * ahead of what callers have consumed.
 */
package garnemex.parsing.baselang.tokenstreams;

import java.io.IOException;

import garnemex.parsing.baselang.TokenCategory;
import garnemex.parsing.baselang.TokenType;
import garnemex.parsing.baselang.tokens.IToken;

public class PeekTokenStream implements ITokenStream {

    private ITokenStream stream;
    
    public PeekTokenStream(ITokenStream stream) {
        this.stream = stream;
    }

    @Override
    public IToken getTerminatingToken() {
        return stream.getTerminatingToken();
    }

    /**
     * Must be checked before the window fields are read, because they stay null until the first
     * call.
     */
    private boolean isInitialized = false;
    private IToken nextToken1;
    private IToken nextToken2;

    // Fills the two lookahead tokens on first use
    private void initialize() throws IOException {
        nextToken1 = stream.next();
        nextToken2 = stream.next();
        isInitialized = true;
    }

    @Override
    public IToken next() throws IOException {
        if (!isInitialized) {
            initialize();
        }
        IToken curToken = nextToken1;
        nextToken1 = nextToken2;
        // Refills the back of the window right away, so peek2() never has to read from the wrapped
        // stream.
        nextToken2 = stream.next();
        return curToken;
    }

    @Override
    public IToken peek() throws IOException {
        if (!isInitialized) {
            initialize();
        }
        return nextToken1;
    }

    @Override
    public IToken peek2() throws IOException {
        if (!isInitialized) {
            initialize();
        }
        return nextToken2;
    }

    @Override
    public IToken peekSkipWs() throws IOException {
        if (!isInitialized) {
            initialize();
        }
        // Looks past at most one StdWhitespace token. If two come in a row, the second whitespace
        // token is returned.
        return nextToken1.getType() == TokenType.StdWhitespace ? nextToken2 : nextToken1;
    }

    @Override
    public IToken peekSkipWsAndNl() throws IOException {
        if (!isInitialized) {
            initialize();
        }
        // Skips one token of any whitespace category, not only StdWhitespace.
        return nextToken1.getType().getCategory() == TokenCategory.whitespace ? nextToken2 : nextToken1;
    }

}
