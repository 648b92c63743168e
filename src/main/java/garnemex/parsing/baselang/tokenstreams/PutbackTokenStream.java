/*
 * Returns the given put-back tokens first, in array order, and then delegates to the wrapped
 * stream. The array index only moves forward, so each put-back token is handed out once.
 */
package garnemex.parsing.baselang.tokenstreams;

import java.io.IOException;

import garnemex.parsing.baselang.tokens.IToken;

public class PutbackTokenStream implements ITokenStream {
 
    private int idx = 0;
    private IToken[] tokens;
    private ITokenStream stream;
 
    public PutbackTokenStream(ITokenStream stream, IToken ... tokens) {
        this.tokens = tokens;
        this.stream = stream;
    }
    
    @Override
    public IToken next() throws IOException {
        // Once idx reaches tokens.length, every call goes to the wrapped stream; with no put-back
        // tokens it forwards from the start.
        return idx < tokens.length ? tokens[idx++] : stream.next();
    }

    @Override
    public IToken peek() throws IOException {
        // Peeking past the put-back tokens needs a wrapped stream that overrides peek().
        return idx < tokens.length ? tokens[idx] : stream.peek();
    }
        
    @Override
    public IToken peek2() throws IOException {
        // When exactly one put-back token remains, the second token is the wrapped stream's first.
        return (idx+1) < tokens.length ? tokens[idx+1] : idx < tokens.length ? stream.peek() : stream.peek2();
    }
    
    @Override
    public IToken getTerminatingToken() {
        return stream.getTerminatingToken();
    }


}
