/*
 * Turns a flat token stream into a tree. Each range start token, together with everything up to
 * its matching end token, becomes one RangeToken whose children are the enclosed tokens, and
 * nested ranges become nested RangeTokens. Errors go to state.diagnosticMgr instead of being
 * thrown, so parsing always continues. A stray end token is reported and dropped, and a range left
 * open at EOS is reported and closed with the EOS token.
 */
package garnemex.parsing.baselang.tokenstreams;

import java.io.IOException;

import garnemex.common.diagnostics.AsmError;
import garnemex.parsing.baselang.TokenCategory;
import garnemex.parsing.baselang.tokens.IToken;
import garnemex.parsing.baselang.tokens.RangeToken;
import garnemex.state.EvaluationState;

/**
 * This class processes basic tokens into a token tree.
 * A range start token, its contents and its matching end token are converted into a RangeToken that holds the contents as its children.
 */
public class RangeProcessor implements ITokenStream {

    
    private ITokenStream stream;
    private EvaluationState state;
    public RangeProcessor(ITokenStream basicLangStream, EvaluationState state) {
        this.stream = basicLangStream;
        this.state = state;
    }
    
    @Override
    public IToken getTerminatingToken() {
        return stream.getTerminatingToken();
    }

    @Override
    public IToken next() throws IOException {
        
        while (true) {
            IToken tk = stream.next();
    
            TokenCategory category = tk.getType().getCategory();
            // A whole range, however deeply nested, comes back from this one call as a single
            // token.
            if (category == TokenCategory.rangeStartOperator) {
                RangeToken treeToken = new RangeToken(tk.getType().getRangeType(), tk.getSourceRange());
                treeToken.setRangeStartToken(tk);
                parseRange(treeToken);
                return treeToken;
            }
            else if (category == TokenCategory.rangeEndOperator) {
                // An end token with no open range is reported and skipped, and the loop reads on.
                state.diagnosticMgr.add(new AsmError("Missing start token", tk.getSourceRange()));
            }
            else {
                return tk;
            }
        }
    }
    
    /**
     * Recursive descent: each nested start token gets its own call, and that call returns only
     * after its own end token or EOS. Example with "( a [ b ) ]": "(" gets child "a"; "[" opens a
     * nested range with child "b"; ")" does not match "[" and is reported and skipped; "]" closes
     * "["; EOS then reports the "(" as missing its end token.
     */
    private void parseRange(RangeToken parentToken) throws IOException {

        while (true) {
            
            IToken tk = stream.next();
            if (tk.isEos()) {
                // The error points at the start token, where the unclosed range begins. EOS is
                // stored as the end token, so every finished RangeToken has one.
                state.diagnosticMgr.add(new AsmError("Missing end token", parentToken.getRangeStartToken().getSourceRange()));
                // Returning on EOS lets each enclosing recursive call see EOS on its next read as
                // well, so each of them reports its own missing end token.
                parentToken.setRangeEndToken(tk);
                return;
            }

            TokenCategory category = tk.getType().getCategory();
            if (category == TokenCategory.rangeStartOperator) {
                RangeToken treeToken = new RangeToken(tk.getType().getRangeType(), tk.getSourceRange());
                treeToken.setRangeStartToken(tk);
                parentToken.addChild(treeToken);
                parseRange(treeToken);
            }
            else if (category == TokenCategory.rangeEndOperator) {
                
                // Matches by range type only, so an end token closes the innermost open range of
                // the same type and no other.
                if (parentToken.getType().getRangeType() != tk.getType().getRangeType()) {
                    state.diagnosticMgr.add(new AsmError("Missing start token", tk.getSourceRange()));
                    // ignore as if we didn't see the token
                }
                else {
                    parentToken.setRangeEndToken(tk);
                    return;
                }
            }
            else {
                parentToken.addChild(tk);
            }
        }
    }

}
