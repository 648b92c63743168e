/*
 * A plain token as the lexer makes it: a type, a value and a source range, without children. The
 * value depends on the type: the name for Id and LocalLabelId, the text for StringQuote, a
 * Character for CharQuote, a Double for Number, a Boolean for Boolean, null for Null, and the
 * source text for operators and unknown characters.
 */
package garnemex.parsing.baselang.tokens;

import java.util.Collections;
import java.util.List;

import garnemex.parsing.baselang.TokenType;
import garnemex.parsing.baselang.tokenstreams.TokenStreamList;
import garnemex.parsing.sourcelocation.SourceRange;

public class ValueToken implements IToken {
	private TokenType tokenType;
	private Object value;
	private SourceRange sourceRange;

	public ValueToken(TokenType tokenType, Object value, SourceRange sourceRange) {
		this.tokenType = tokenType;
		this.value = value;
		this.sourceRange = sourceRange;
	}

	@Override
	public Object getValue() {
		return value;
	}

	@Override
	public TokenType getType() {
		return tokenType;
	}

	@Override
	public SourceRange getSourceRange() {
		return sourceRange;
	}

	@Override
	public IToken getRangeStartToken() {
		return null;
	}

	@Override
	public IToken getRangeEndToken() {
		return null;
	}

	/**
	 * A plain token has no children, so this list is always empty.
	 */
	@Override
	public List<IToken> getChildren() {
		return Collections.emptyList();
	}

	/**
	 * An empty stream that ends at this token, so an error about a missing argument points here.
	 */
	@Override
	public TokenStreamList getChildStream() {
		return new TokenStreamList(Collections.emptyList(), this);
	}

	@Override
	public boolean isId(String name) {
		return tokenType == TokenType.Id && value.equals(name);
	}

	@Override
	public boolean isIdIgnoreCase(String name) {
		return tokenType == TokenType.Id && ((String) value).equalsIgnoreCase(name);
	}

	/**
	 * The value when it is a string (ids, strings, operator texts), otherwise null.
	 */
	@Override
	public String getStringValue() {
		return value instanceof String ? (String) value : null;
	}
}
