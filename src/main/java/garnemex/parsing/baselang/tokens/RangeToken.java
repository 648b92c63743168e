/*
 * Represents a bracketed range as a single token. It holds the tokens found between the brackets
 * as its children, plus the opening and closing tokens, and hands them to the parser as a child
 * stream. It has no value, string or identifier of its own.
 */
package garnemex.parsing.baselang.tokens;

import java.util.ArrayList;
import java.util.List;

import garnemex.parsing.baselang.TokenType;
import garnemex.parsing.baselang.tokenstreams.TokenStreamList;
import garnemex.parsing.sourcelocation.SourceRange;

public class RangeToken implements IToken {
	private TokenType tokenType;
	private SourceRange sourceRange;
	
	private List<IToken> children;
	private IToken rangeStartToken;
	private IToken rangeEndToken;

	public RangeToken(TokenType tokenType, SourceRange sourceRange) {
		this(tokenType, new ArrayList<>(), sourceRange);
	}
	
	/**
	 * Keeps the given list itself, so later addChild calls and outside changes to that list act on
	 * the same children.
	 */
	public RangeToken(TokenType tokenType, List<IToken> children, SourceRange sourceRange) {
		this.tokenType = tokenType;
		this.sourceRange = sourceRange;
		this.children = children;
	}
	public void addChild(IToken token) {
		children.add(token);
	}

	/**
	 * The start and end tokens are null until set, so calling getChildStream before
	 * setRangeEndToken passes a null end token.
	 */
	public void setRangeStartToken(IToken rangeStartToken) {
		this.rangeStartToken = rangeStartToken;
	}

	public void setRangeEndToken(IToken rangeEndToken) {
		this.rangeEndToken = rangeEndToken;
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
	public Object getValue() {
		return null;
	}

	@Override
	public IToken getRangeStartToken() {
		return rangeStartToken;
	}

	@Override
	public IToken getRangeEndToken() {
		return rangeEndToken;
	}

	@Override
	public List<IToken> getChildren() {
		return children;
	}

	@Override
	public TokenStreamList getChildStream() {
		return new TokenStreamList(children, rangeEndToken);
	}

	@Override
	public boolean isId(String name) {
		return false;
	}

	@Override
	public boolean isIdIgnoreCase(String name) {
		return false;
	}

	@Override
	public String getStringValue() {
		return null;
	}

	
	
	
}
