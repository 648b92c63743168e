/*
 * The broad kinds of token. TokenType gives each token kind one of these, and the token streams
 * and parsers mostly decide by category: the range processor builds ranges from the start and end
 * operators, the whitespace helpers skip the whitespace category, and so on.
 */
package garnemex.parsing.baselang;

public enum TokenCategory {
	/** End of stream, sub-file tokens and characters the lexer does not know. */
	special,
	/** Spaces, tabs and comments (StdWhitespace) and line ends (Newline). */
	whitespace,
	/** Tokens that hold the tokens between a pair of brackets. */
	range,
	/** Opening brackets; the range processor starts a range on them. */
	rangeStartOperator,
	/** Closing brackets; the range processor ends a range on them. */
	rangeEndOperator,
	/** Identifiers and multi-label references. */
	id,
	/** Literals: numbers, strings, chars, booleans and null. */
	value,
	/** Operators and punctuation. */
	operator
}
