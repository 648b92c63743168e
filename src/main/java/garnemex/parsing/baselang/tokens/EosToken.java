/*
 * Marks the end of a token stream. Every stream returns one when it has nothing more, and keeps
 * returning it when read again. The range is where the stream ended, so errors about a missing
 * token can point there; the shared instance has no range.
 */
package garnemex.parsing.baselang.tokens;

import garnemex.parsing.baselang.TokenType;
import garnemex.parsing.sourcelocation.SourceRange;

public class EosToken extends ValueToken {
	/**
	 * Used where no position is known, as before the start of a TokenStreamList.
	 */
	public static final EosToken instance = new EosToken(null);

	public EosToken(SourceRange sourceRange) {
		super(TokenType.Eos, null, sourceRange);
	}

	@Override
	public boolean isEos() {
		return true;
	}
}
