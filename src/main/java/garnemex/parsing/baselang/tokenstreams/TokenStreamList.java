/*
 * A list of tokens with a forward cursor and a separate backward cursor, plus the token that
 * stopped its collection. Reading past either end yields EOS instead of throwing, so the
 * ITokenStream defaults, which loop until EOS, work on it unchanged. Cursor positions can be read
 * and set, so a caller can save a position and return to it.
 */
package garnemex.parsing.baselang.tokenstreams;

import java.util.List;

import garnemex.parsing.baselang.TokenCategory;
import garnemex.parsing.baselang.TokenType;
import garnemex.parsing.baselang.tokens.EosToken;
import garnemex.parsing.baselang.tokens.IToken;

/**
 * A TokenStream backed by a List.
 */
public class TokenStreamList implements ITokenStream {

    /**
     * Starts at -1 because next() increments before reading, so the first next() returns index 0.
     */
    private int currentIdx;
    /**
     * Starts at size() because reverseNext() decrements before reading, so the first call returns
     * the last element; it is independent of currentIdx.
     */
    private int reverseCurrentIdx;
    private List<IToken> list;
    private IToken terminatingToken;
    
    public TokenStreamList(List<IToken> list, IToken terminatingToken) {
        this.list = list;
        this.terminatingToken = terminatingToken;
        this.currentIdx = -1;
        this.reverseCurrentIdx = list.size();
    }


    /**
     * Out-of-range indexes map to EOS. Example for a three-token list: get(3) gives a new EosToken
     * at the terminating token's source range, and get(-1) gives the shared EosToken.instance.
     */
    public IToken get(int idx) {
        if (list.size() <= idx) {
            return new EosToken(terminatingToken.getSourceRange());
        }
        else if (idx < 0) {
            return EosToken.instance;
        }
        else {
            return list.get(idx);
        }
    }


    /**
     * Unlike get(), this does no range mapping, so an out-of-range index throws from List.get.
     */
    public TokenType getType(int idx) {
        return list.get(idx).getType();
        
    }

    public int size() {
        return list.size();
    }
    
    
    @Override
    public IToken next() {
        // Past the end, currentIdx keeps increasing and every call returns EOS.
        return get(++currentIdx);
    }


    @Override
    public IToken peek() {
        return get(currentIdx+1);
    }


    @Override
    public IToken peek2() {
        return get(currentIdx+2);
    }


    @Override
    public IToken peekSkipWs() {
        // Looks past one StdWhitespace token at most.
        IToken tk = get(currentIdx+1);
        if (tk.getType() != TokenType.StdWhitespace) { 
            return tk;
        }
        else {
            return get(currentIdx+2);
        }
        
    }


    @Override
    public IToken peekSkipWsAndNl() {
        IToken tk = get(currentIdx+1);
        if (tk.getType().getCategory() != TokenCategory.whitespace) {
            return tk;
        }
        else {
            return get(currentIdx+2);
        }
    }

    @Override
    public IToken nextSkipWs() {
        IToken next = next();
        while (next.getType() == TokenType.StdWhitespace) {
            next = next();
        }
        return next;
    }

    @Override
    public IToken getTerminatingToken() {
        return terminatingToken;
    }
    
    
    /**
     * Consumes tokens up to and including the first one of the given type, or stops at EOS if
     * there is none.
     */
    public IToken nextOfType( TokenType type) {
        IToken next = next();
        while (!next.isEos() && next.getType() != type) {
            next = next();
        }
        return next;
    }


    public int getIndex() {
        return currentIdx;
    }

    /**
     * Because next() increments first, after setIndex(i) the next call returns element i+1;
     * passing a value from getIndex() restores that position.
     */
    public void setIndex(int newIdx) {
        this.currentIdx = newIdx;
    }

    /**
     * Sets both the current index and the reverse current index.
     */
    public void setIndexs(int newIdx, int newReverseIdx) {
        this.currentIdx = newIdx;
        this.reverseCurrentIdx = newReverseIdx;
    }
    
    
    public void setReverseIndexs(int newReverseIdx) {
        this.reverseCurrentIdx = newReverseIdx;
    }
    
    public int getReverseIndex() {
        return reverseCurrentIdx;
    }
    
    
    /**
     * Reading down past index 0 gives EosToken.instance, because get maps negative indexes to it.
     */
    public IToken reverseNext() {
        return get(--reverseCurrentIdx);
    }


    /**
     * Skips at most one StdWhitespace token while moving backward.
     */
    public IToken reverseNextNoWs() {
        IToken tk = reverseNext();
        if (tk.getType() == TokenType.StdWhitespace) {
            return reverseNext();
        }
        return tk;
    }
    
    
}
