/*
 * Gives a common view of a token: its type, value and source location and, for range tokens, its
 * child tokens and bracket tokens. Its helpers check the token's type and report mismatches to the
 * evaluation state's diagnostics.
 */
package garnemex.parsing.baselang.tokens;

import java.util.List;

import garnemex.common.diagnostics.AsmError;
import garnemex.parsing.baselang.TokenType;
import garnemex.parsing.baselang.tokenstreams.TokenStreamList;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.parsing.sourcelocation.misc.StringRange;
import garnemex.state.EvaluationState;

public interface IToken {
	public Object getValue();
	public TokenType getType();
	public SourceRange getSourceRange();
	public IToken getRangeStartToken();
	public IToken getRangeEndToken();
	public List<IToken> getChildren();
	public TokenStreamList getChildStream();
	
	public boolean isId(String name);
	public boolean isIdIgnoreCase(String name);
	
	public String getStringValue();
	
	/**
	 * Returns null when the token has no string value, as with a RangeToken.
	 */
	default StringRange getStringRange() {
		String str = getStringValue();
		if(str == null)
			return null;
		return new StringRange(str, getSourceRange());
	}
	
	default boolean isEos() {
		return false;
	}
	
	/**
	 * Records an AsmError at this token's source range and returns false instead of throwing, so
	 * the caller decides whether to continue.
	 */
	default boolean expectType(TokenType tokenType, EvaluationState state, String errorMessage) {
		if(getType() == tokenType)
			return true;
		state.diagnosticMgr.add(new AsmError(errorMessage, getSourceRange()));
		return false;

	}
	default boolean expectId(EvaluationState state) {
		return expectType(TokenType.Id, state, "Token must be an identifer");
	}
	default boolean expectEos(EvaluationState state) {
		return expectType(TokenType.Eos, state, "Unexpected token");
	}
}
