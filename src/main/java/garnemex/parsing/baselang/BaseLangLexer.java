/*
 * The bottom of the token stream stack: turns source text into the tokens of TokenType. It knows
 * nothing of directives, mnemonics or brackets as pairs; it only cuts the text into pieces:
 *
 *   whitespace     runs of spaces and tabs, and comments (// to the end of the line, and block
 *                  comments from slash-star to star-slash), as StdWhitespace; a line end (\n, \r\n
 *                  or \r) as Newline. A block comment that spans lines is a Newline, so it still
 *                  ends the statement it is in.
 *   ids            a letter or '_', then letters, digits and '_'; an id may start with '@'
 *                  (root-relative names). true and false are Boolean tokens, null is Null.
 *   multi labels   '!', an optional name and a run of '+' or '-' (!+, !--, !loop-) followed by
 *                  the end of the operand, as LocalLabelId; otherwise '!' is Not (or != NotEqual),
 *                  so "!loop:" gives Not, Id and Colon.
 *   numbers        decimal (12, 1.5), hexadecimal ($ff) and binary (%0101), all as a Double value.
 *   strings        "text", to the end of the line at most; @"text" also knows the escapes \n \r
 *                  \t \b \f \0 \\ \" \' and \$hh (the char with hex code hh).
 *   chars          'c', with a Character value.
 *   operators      every operator and bracket of TokenType, longest match first (<< before <).
 *
 * Anything else is one UnknownChar token, which the parsers report. At the end the lexer returns
 * an end of stream token, again on every later call.
 */
package garnemex.parsing.baselang;

import java.io.IOException;
import java.io.Reader;
import java.math.BigInteger;

import garnemex.common.diagnostics.AsmError;
import garnemex.parsing.baselang.tokens.EosToken;
import garnemex.parsing.baselang.tokens.IToken;
import garnemex.parsing.baselang.tokens.ValueToken;
import garnemex.parsing.baselang.tokenstreams.ITokenStream;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.state.EvaluationState;

public class BaseLangLexer implements ITokenStream {
	private Reader reader;
	private String fileName = null;
	/**
	 * Receives the lexer's own errors (unterminated strings and comments, bad escapes); without a
	 * state they are not reported.
	 */
	private EvaluationState state = null;
	/**
	 * When set, every token gets this range instead of its own, as for text that came from a string
	 * in the source.
	 */
	private SourceRange fixedSourceRange = null;

	/**
	 * The whole text, read on first use.
	 */
	private String text = null;
	private int pos = 0;
	/**
	 * Line and column of the next character, both counted from 1. A tab is one column, as in the
	 * error printer.
	 */
	private int line = 1;
	private int col = 1;
	/**
	 * Start of the token being read, and the position of its last character so far.
	 */
	private int start, startLine, startCol, lastLine, lastCol;
	private EosToken eosToken = null;

	public BaseLangLexer(Reader reader) {
		this.reader = reader;
	}

	/**
	 * The file name that the source ranges of the tokens carry.
	 */
	public void setFilename(String fileName) {
		this.fileName = fileName;
	}

	public void setState(EvaluationState state) {
		this.state = state;
	}

	public void setFixedSourceRange(SourceRange fixedSourceRange) {
		this.fixedSourceRange = fixedSourceRange;
	}

	@Override
	public IToken getTerminatingToken() {
		try {
			ensureLoaded();
		} catch (IOException e) {
			// Nothing could be read, so the stream ends where it started.
			text = "";
		}
		return getEosToken();
	}

	@Override
	public IToken next() throws IOException {
		ensureLoaded();
		if (pos >= text.length())
			return getEosToken();

		start = pos;
		startLine = line;
		startCol = col;
		char c = text.charAt(pos);

		if (c == '\n' || c == '\r') {
			advance();
			if (c == '\r' && peekChar(0) == '\n')
				advance();
			return makeToken(TokenType.Newline, null);
		}
		if (isSpace(c)) {
			while (pos < text.length() && isSpace(text.charAt(pos)))
				advance();
			return makeToken(TokenType.StdWhitespace, null);
		}
		if (c == '/' && peekChar(1) == '/') {
			while (pos < text.length() && !isLineEnd(text.charAt(pos)))
				advance();
			return makeToken(TokenType.StdWhitespace, null);
		}
		if (c == '/' && peekChar(1) == '*')
			return lexBlockComment();
		if (isIdStart(c) || (c == '@' && isIdStart(peekChar(1))))
			return lexId();
		if (c == '@' && peekChar(1) == '"') {
			advance();
			return lexString(true);
		}
		if (c == '"')
			return lexString(false);
		if (c == '\'')
			return lexChar();
		if (isDigit(c))
			return lexDecimal();
		if (c == '$' && Character.digit(peekChar(1), 16) >= 0) {
			advance();
			return lexRadixNumber(16);
		}
		if (c == '%' && (peekChar(1) == '0' || peekChar(1) == '1')) {
			advance();
			return lexRadixNumber(2);
		}
		if (c == '!')
			return lexExclamation();
		return lexOperator(c);
	}

	private IToken lexBlockComment() {
		// Skip "/*"
		advance();
		advance();
		boolean spansLines = false;
		while (true) {
			if (pos >= text.length()) {
				addError("Unterminated comment", startRange());
				break;
			}
			if (text.charAt(pos) == '*' && peekChar(1) == '/') {
				advance();
				advance();
				break;
			}
			if (isLineEnd(text.charAt(pos)))
				spansLines = true;
			advance();
		}
		return makeToken(spansLines ? TokenType.Newline : TokenType.StdWhitespace, null);
	}

	private IToken lexId() {
		advance();
		while (pos < text.length() && isIdPart(text.charAt(pos)))
			advance();
		String id = text.substring(start, pos);
		switch (id) {
		case "true":
			return makeToken(TokenType.Boolean, Boolean.TRUE);
		case "false":
			return makeToken(TokenType.Boolean, Boolean.FALSE);
		case "null":
			return makeToken(TokenType.Null, null);
		default:
			return makeToken(TokenType.Id, id);
		}
	}

	private IToken lexDecimal() {
		while (pos < text.length() && isDigit(text.charAt(pos)))
			advance();
		// A dot is a decimal point only with a digit after it, so "1.x" stays 1, Dot, x.
		if (peekChar(0) == '.' && isDigit(peekChar(1))) {
			advance();
			while (pos < text.length() && isDigit(text.charAt(pos)))
				advance();
		}
		return makeToken(TokenType.Number, Double.valueOf(text.substring(start, pos)));
	}

	/**
	 * Reads the digits after the '$' or '%' that was already consumed.
	 */
	private IToken lexRadixNumber(int radix) {
		int digitsStart = pos;
		while (pos < text.length() && Character.digit(text.charAt(pos), radix) >= 0)
			advance();
		String digits = text.substring(digitsStart, pos);
		double value;
		try {
			value = Long.parseLong(digits, radix);
		} catch (NumberFormatException e) {
			// More digits than a long holds
			value = new BigInteger(digits, radix).doubleValue();
		}
		return makeToken(TokenType.Number, Double.valueOf(value));
	}

	/**
	 * Reads a string from its opening quote. A string ends at its closing quote and may not run
	 * past the end of the line; an unterminated one is reported and keeps what was read.
	 */
	private IToken lexString(boolean withEscapes) {
		advance();
		StringBuilder sb = new StringBuilder();
		while (true) {
			if (pos >= text.length() || isLineEnd(text.charAt(pos))) {
				addError("Unterminated string", startRange());
				break;
			}
			char c = text.charAt(pos);
			if (c == '"') {
				advance();
				break;
			}
			if (withEscapes && c == '\\') {
				lexEscape(sb);
				continue;
			}
			sb.append(c);
			advance();
		}
		return makeToken(TokenType.StringQuote, sb.toString());
	}

	private void lexEscape(StringBuilder sb) {
		int escLine = line;
		int escCol = col;
		advance();
		char e = peekChar(0);
		int unescaped = -1;
		switch (e) {
		case 'n': unescaped = '\n'; break;
		case 'r': unescaped = '\r'; break;
		case 't': unescaped = '\t'; break;
		case 'b': unescaped = '\b'; break;
		case 'f': unescaped = '\f'; break;
		case '0': unescaped = '\0'; break;
		case '\\': unescaped = '\\'; break;
		case '"': unescaped = '"'; break;
		case '\'': unescaped = '\''; break;
		}
		if (unescaped >= 0) {
			sb.append((char) unescaped);
			advance();
			return;
		}
		if (e == '$' && Character.digit(peekChar(1), 16) >= 0 && Character.digit(peekChar(2), 16) >= 0) {
			sb.append((char) Integer.parseInt(text.substring(pos + 1, pos + 3), 16));
			advance();
			advance();
			advance();
			return;
		}
		addError("Invalid escape sequence", rangeOf(escLine, escCol, escLine, escCol + 1));
		// The backslash is dropped; the char after it is read as an ordinary one.
	}

	private IToken lexChar() {
		char c = peekChar(1);
		if (pos + 2 < text.length() && !isLineEnd(c) && text.charAt(pos + 2) == '\'') {
			advance();
			advance();
			advance();
			return makeToken(TokenType.CharQuote, Character.valueOf(c));
		}
		advance();
		return makeToken(TokenType.UnknownChar, "'");
	}

	/**
	 * '!' starts a multi-label reference when a name (possibly empty) and a run of one direction
	 * sign follow and the operand ends there; "!+1" is Not, Plus, 1.
	 */
	private IToken lexExclamation() {
		if (peekChar(1) == '=') {
			advance();
			advance();
			return makeToken(TokenType.NotEqual, "!=");
		}
		int end = pos + 1;
		while (end < text.length() && isIdPart(text.charAt(end)))
			end++;
		char sign = end < text.length() ? text.charAt(end) : 0;
		if (sign == '+' || sign == '-') {
			while (end < text.length() && text.charAt(end) == sign)
				end++;
			if (end >= text.length() || endsOperand(text.charAt(end))) {
				while (pos < end)
					advance();
				return makeToken(TokenType.LocalLabelId, text.substring(start, end));
			}
		}
		advance();
		return makeToken(TokenType.Not, "!");
	}

	private IToken lexOperator(char c) {
		char c2 = peekChar(1);
		switch (c) {
		case '=':
			if (c2 == '=')
				return operator(TokenType.Equal, 2);
			if (c2 == '>')
				return operator(TokenType.LambdaArrow, 2);
			return operator(TokenType.Assign, 1);
		case '<':
			if (c2 == '<')
				return operator(TokenType.ShiftLeft, 2);
			if (c2 == '=')
				return operator(TokenType.LessEqual, 2);
			return operator(TokenType.Less, 1);
		case '>':
			if (c2 == '>')
				return operator(TokenType.ShiftRight, 2);
			if (c2 == '=')
				return operator(TokenType.GreaterEqual, 2);
			return operator(TokenType.Greater, 1);
		case '&':
			return c2 == '&' ? operator(TokenType.And, 2) : operator(TokenType.BitAnd, 1);
		case '|':
			return c2 == '|' ? operator(TokenType.Or, 2) : operator(TokenType.BitOr, 1);
		case '+':
			if (c2 == '+')
				return operator(TokenType.PlusPlus, 2);
			if (c2 == '=')
				return operator(TokenType.PlusEqual, 2);
			return operator(TokenType.Plus, 1);
		case '-':
			if (c2 == '-')
				return operator(TokenType.MinusMinus, 2);
			if (c2 == '=')
				return operator(TokenType.MinusEqual, 2);
			return operator(TokenType.Minus, 1);
		case '*':
			return c2 == '=' ? operator(TokenType.TimesEqual, 2) : operator(TokenType.Times, 1);
		case '/':
			return c2 == '=' ? operator(TokenType.DivideEqual, 2) : operator(TokenType.Divide, 1);
		case '^':
			return operator(TokenType.BitXor, 1);
		case '~':
			return operator(TokenType.BitNot, 1);
		case ',':
			return operator(TokenType.Comma, 1);
		case ';':
			return operator(TokenType.Semi, 1);
		case '.':
			return operator(TokenType.Dot, 1);
		case ':':
			return operator(TokenType.Colon, 1);
		case '?':
			return operator(TokenType.Questionmark, 1);
		case '#':
			return operator(TokenType.Hash, 1);
		case '{':
			return operator(TokenType.LCBracket, 1);
		case '}':
			return operator(TokenType.RCBracket, 1);
		case '[':
			return operator(TokenType.LSBracket, 1);
		case ']':
			return operator(TokenType.RSBracket, 1);
		case '(':
			return operator(TokenType.LParan, 1);
		case ')':
			return operator(TokenType.RParan, 1);
		default:
			return operator(TokenType.UnknownChar, 1);
		}
	}

	/**
	 * Consumes length chars as one token whose value is its text.
	 */
	private IToken operator(TokenType type, int length) {
		for (int i = 0; i < length; i++)
			advance();
		return makeToken(type, text.substring(start, pos));
	}

	private void ensureLoaded() throws IOException {
		if (text != null)
			return;
		StringBuilder sb = new StringBuilder();
		char[] buffer = new char[8192];
		int n;
		while ((n = reader.read(buffer)) > 0)
			sb.append(buffer, 0, n);
		text = sb.toString();
	}

	/**
	 * The end of stream token lies just past the last character.
	 */
	private EosToken getEosToken() {
		if (eosToken == null) {
			// Walk to the end so the line and column are those after the last character.
			while (pos < text.length())
				advance();
			eosToken = new EosToken(fixedSourceRange != null ? fixedSourceRange : new SourceRange(fileName, line, col, line, col, true));
		}
		return eosToken;
	}

	private void advance() {
		char c = text.charAt(pos++);
		lastLine = line;
		lastCol = col;
		// "\r\n" is one line end: the '\r' moves a column and the '\n' ends the line.
		if (c == '\n' || (c == '\r' && peekChar(0) != '\n')) {
			line++;
			col = 1;
		} else {
			col++;
		}
	}

	/**
	 * The char offset characters ahead of the current one, or 0 past the end.
	 */
	private char peekChar(int offset) {
		int idx = pos + offset;
		return idx < text.length() ? text.charAt(idx) : 0;
	}

	private IToken makeToken(TokenType type, Object value) {
		return new ValueToken(type, value, rangeOf(startLine, startCol, lastLine, lastCol));
	}

	private SourceRange startRange() {
		return rangeOf(startLine, startCol, startLine, startCol);
	}

	private SourceRange rangeOf(int fromLine, int fromCol, int toLine, int toCol) {
		if (fixedSourceRange != null)
			return fixedSourceRange;
		return new SourceRange(fileName, fromLine, fromCol, toLine, toCol, false);
	}

	private void addError(String message, SourceRange range) {
		if (state != null)
			state.diagnosticMgr.add(new AsmError(message, range));
	}

	private static boolean isLineEnd(char c) {
		return c == '\n' || c == '\r';
	}

	private static boolean isSpace(char c) {
		// The byte order mark counts as a space, so a file that starts with one lexes as usual.
		return !isLineEnd(c) && (c == '\uFEFF' || Character.isWhitespace(c) || Character.isSpaceChar(c));
	}

	private static boolean isDigit(char c) {
		return c >= '0' && c <= '9';
	}

	private static boolean isIdStart(char c) {
		return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || c == '_';
	}

	private static boolean isIdPart(char c) {
		return isIdStart(c) || isDigit(c);
	}

	/**
	 * Chars that may follow a complete operand: whitespace, separators, closing brackets and the
	 * start of a comment.
	 */
	private static boolean endsOperand(char c) {
		return isLineEnd(c) || isSpace(c) || ",;:)]}/".indexOf(c) >= 0;
	}
}
