/*
 * Defines the fixed set of token kinds as shared constant instances, each with a sequential id, a
 * display name and a category. A static block then links the bracket kinds so that any range,
 * opening bracket or closing bracket can reach its whole family and its doubled variant. Because
 * the constructor is private, types are matched by identity with ==, as expectType in IToken does.
 */
package garnemex.parsing.baselang;

public class TokenType {

	/**
	 * Must stay declared above the constants: static initializers run in text order, and if this
	 * assignment ran after them it would reset the counter to 0, so getNoOfTypes would no longer
	 * match the ids handed out.
	 */
	static private int idCount = 0;
	// Special
	public static final TokenType UnknownChar = new TokenType("UnknownChar", TokenCategory.special);
	/**
	 * Ids follow declaration order, so UnknownChar gets 0, Eos 1 and SubFileToken 2; inserting a
	 * constant renumbers every one after it.
	 */
	public static final TokenType Eos = new TokenType("EndOfStream", TokenCategory.special);
	public static final TokenType SubFileToken = new TokenType("SubFileRange", TokenCategory.special);

	// Whitespace
	public static final TokenType Newline = new TokenType("Newline", TokenCategory.whitespace);
	public static final TokenType StdWhitespace = new TokenType("StdWhitespace", TokenCategory.whitespace);

	// Range tokens
	public static final TokenType Root = new TokenType("Root", TokenCategory.range);

	/**
	 * Each bracket family has three kinds: the range that holds the enclosed tokens, and the
	 * operators that open and close it.
	 */
	public static final TokenType CurlyBracketRange = new TokenType("CurlyBracketRange", TokenCategory.range);
	public static final TokenType LCBracket = new TokenType("LCBracket", TokenCategory.rangeStartOperator);
	public static final TokenType RCBracket = new TokenType("RCBracket", TokenCategory.rangeEndOperator);
	public static final TokenType DoubleCurlyBracketRange = new TokenType("DoubleCurlyBracketRange", TokenCategory.range);
	public static final TokenType DoubleLCBracket = new TokenType("DoubleLCBracket", TokenCategory.rangeStartOperator);
	public static final TokenType DoubleRCBracket = new TokenType("DoubleRCBracket", TokenCategory.rangeEndOperator);

	public static final TokenType SquareBracketRange = new TokenType("SquareBracketRange", TokenCategory.range);
	public static final TokenType LSBracket = new TokenType("LSBracket", TokenCategory.rangeStartOperator);
	public static final TokenType RSBracket = new TokenType("RSBracket", TokenCategory.rangeEndOperator);
	public static final TokenType DoubleSquareBracketRange = new TokenType("DoubleSquareBracketRange", TokenCategory.range);
	public static final TokenType DoubleLSBracket = new TokenType("DoubleLSBracket", TokenCategory.rangeStartOperator);
	public static final TokenType DoubleRSBracket = new TokenType("DoubleRSBracket", TokenCategory.rangeEndOperator);

	/**
	 * Parentheses have no doubled form, so their doubleRangeType stays null.
	 */
	public static final TokenType ParanthesisRange = new TokenType("ParanthesisBracketRange", TokenCategory.range);
	public static final TokenType LParan = new TokenType("LParan", TokenCategory.rangeStartOperator);
	public static final TokenType RParan = new TokenType("RParan", TokenCategory.rangeEndOperator);

	// Id
	public static final TokenType Id = new TokenType("Id", TokenCategory.id);
	public static final TokenType LocalLabelId = new TokenType("LocalLabelId", TokenCategory.id);

	// Value
	public static final TokenType Null = new TokenType("Null", TokenCategory.value);
	public static final TokenType Boolean = new TokenType("Boolean", TokenCategory.value);
	public static final TokenType Number = new TokenType("Number", TokenCategory.value);
	public static final TokenType StringQuote = new TokenType("StringQuote", TokenCategory.value);
	public static final TokenType CharQuote = new TokenType("CharQuote", TokenCategory.value);

	// Operator
	public static final TokenType LambdaArrow = new TokenType("LambdaArrow", TokenCategory.operator);
	
	public static final TokenType Hash = new TokenType("Hash", TokenCategory.operator);
	public static final TokenType HashRange = new TokenType("HashRange", TokenCategory.operator);

	public static final TokenType Assign = new TokenType("Assign", TokenCategory.operator);

	public static final TokenType Comma = new TokenType("Comma", TokenCategory.operator);
	public static final TokenType Semi = new TokenType("Semi", TokenCategory.operator);
	public static final TokenType GreaterEqual = new TokenType("GreaterEqual", TokenCategory.operator); // >=
	public static final TokenType LessEqual = new TokenType("LessEqual", TokenCategory.operator); // <=
	public static final TokenType Greater = new TokenType("Greater", TokenCategory.operator);
	public static final TokenType Less = new TokenType("Less", TokenCategory.operator);
	public static final TokenType BitAnd = new TokenType("BitAnd", TokenCategory.operator); // &
	public static final TokenType BitOr = new TokenType("BitOr", TokenCategory.operator); // |
	public static final TokenType BitXor = new TokenType("BitXor", TokenCategory.operator); // ^
	public static final TokenType BitNot = new TokenType("BitNot", TokenCategory.operator); // ~
	public static final TokenType ShiftLeft = new TokenType("ShiftLeft", TokenCategory.operator); // <<
	public static final TokenType ShiftRight = new TokenType("ShiftRight", TokenCategory.operator); // >>
	public static final TokenType Plus = new TokenType("Plus", TokenCategory.operator);
	public static final TokenType Minus = new TokenType("Minus", TokenCategory.operator);
	public static final TokenType Times = new TokenType("Times", TokenCategory.operator);
	public static final TokenType Divide = new TokenType("Divide", TokenCategory.operator);
	public static final TokenType NotEqual = new TokenType("NotEqual", TokenCategory.operator);
	public static final TokenType Equal = new TokenType("Equal", TokenCategory.operator);
	public static final TokenType And = new TokenType("And", TokenCategory.operator); // &&
	public static final TokenType Or = new TokenType("Or", TokenCategory.operator); // ||
	public static final TokenType Not = new TokenType("Not", TokenCategory.operator); // !

	public static final TokenType PlusPlus = new TokenType("PlusPlus", TokenCategory.operator);
	public static final TokenType MinusMinus = new TokenType("MinusMinus", TokenCategory.operator);
	public static final TokenType PlusEqual = new TokenType("PlusEqual", TokenCategory.operator);
	public static final TokenType MinusEqual = new TokenType("MinusEqual", TokenCategory.operator);
	public static final TokenType TimesEqual = new TokenType("TimesEqual", TokenCategory.operator);
	public static final TokenType DivideEqual = new TokenType("DivideEqual", TokenCategory.operator);

	public static final TokenType Dot = new TokenType("Dot", TokenCategory.operator);
	public static final TokenType Colon = new TokenType("Colon", TokenCategory.operator);
	public static final TokenType Questionmark = new TokenType("Questionmark", TokenCategory.operator);

	static {
		// Runs after every constant above exists, since static code executes in text order; placed
		// earlier, the arguments would still be null. All three members of a family share the same
		// range, start and end types and differ only in their doubled variant, so
		// CurlyBracketRange maps to DoubleCurlyBracketRange while LCBracket maps to
		// DoubleLCBracket. The double types, Root and all non-bracket kinds are never passed here
		// and keep all four links null.
		CurlyBracketRange.setRangeInfo(CurlyBracketRange, LCBracket, RCBracket, DoubleCurlyBracketRange);
		LCBracket.setRangeInfo(CurlyBracketRange, LCBracket, RCBracket, DoubleLCBracket);
		RCBracket.setRangeInfo(CurlyBracketRange, LCBracket, RCBracket, DoubleRCBracket);
		SquareBracketRange.setRangeInfo(SquareBracketRange, LSBracket, RSBracket, DoubleSquareBracketRange);
		LSBracket.setRangeInfo(SquareBracketRange, LSBracket, RSBracket, DoubleLSBracket);
		RSBracket.setRangeInfo(SquareBracketRange, LSBracket, RSBracket, DoubleRSBracket);
		ParanthesisRange.setRangeInfo(ParanthesisRange, LParan, RParan, null);
		LParan.setRangeInfo(ParanthesisRange, LParan, RParan, null);
		RParan.setRangeInfo(ParanthesisRange, LParan, RParan, null);
	}


	/**
	 * Runs from 0 upward, so it can index arrays sized by getNoOfTypes().
	 */
	private int idNo;
	private String name;
	private TokenCategory category;
	
	/**
	 * All four stay null unless the static block sets them.
	 */
	private TokenType rangeType; 
	private TokenType rangeStartType;
	private TokenType rangeEndType;
	private TokenType doubleRangeType;
	
	/**
	 * Private, so the constants declared here are the only instances.
	 */
	private TokenType(String name, TokenCategory category) {
		this.idNo = idCount++;
		this.name = name;
		this.category = category;
	}

	private void setRangeInfo(TokenType rangeType, TokenType rangeStartType, TokenType rangeEndType, TokenType doubleRangeType) {
		this.rangeType = rangeType;
		this.rangeStartType = rangeStartType;
		this.rangeEndType = rangeEndType;
		this.doubleRangeType = doubleRangeType;
	}

	/**
	 * Gives the doubled counterpart with the same role, for example DoubleLSBracket for LSBracket,
	 * or null when there is none.
	 */
	public TokenType getDoubleRangeType() {
		return doubleRangeType;
	}

	/**
	 * Counts all constants once class initialization finishes; ids run from 0 to this value minus
	 * 1.
	 */
	public static int getNoOfTypes() {
		return idCount;
	}
	
	public int getIdNo() {
		return idNo;
	}
	
	public TokenCategory getCategory() {
		return category;
	}

	/**
	 * For a bracket operator such as RParan this gives ParanthesisRange; for non-bracket types it
	 * is null.
	 */
	public TokenType getRangeType() {
		return rangeType;
	}

	/**
	 * The opening operator of the family, which is the same for the range and for both of its
	 * brackets.
	 */
	public TokenType getRangeStartType() {
		return rangeStartType;
	}

	public TokenType getRangeEndType() {
		return rangeEndType;
	}
	
	@Override
	public String toString() {
		return name;
	}
}
