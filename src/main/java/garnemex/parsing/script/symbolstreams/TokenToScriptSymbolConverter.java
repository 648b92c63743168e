/*
 * Translates lexer tokens into CUP Symbol objects for the script parser. A static table, built
 * once at class load, maps each TokenType id number to a parser symbol id. getSymbolValue looks up
 * the token's type in that table and wraps the token itself as the symbol's value. Identifier
 * tokens whose text is one of a fixed set of keywords get their own symbol ids before the table is
 * consulted.
 */
package garnemex.parsing.script.symbolstreams;

import java_cup.runtime.Symbol;

import garnemex.parsing.baselang.TokenType;
import garnemex.parsing.baselang.tokens.IToken;
import garnemex.parsing.script.sym;

public class TokenToScriptSymbolConverter {
	// Maps token type ids to script parser symbol ids
	private static int[] convTable = new int[TokenType.getNoOfTypes()];

	private static int[] convTable_DoubleSquareBracketRange;

	static {
		// Every slot starts at UNKNOWN_SYMBOL so that any token type not assigned below still gets
		// a symbol id. Otherwise it would keep the int default 0, which is the id given to Eos.
		for (int i = 0; i < convTable.length; i++)
			convTable[i] = sym.UNKNOWN_SYMBOL;

		// Id maps to ID here, but getSymbolValue intercepts keyword identifiers first, so this
		// entry only reaches non-keyword names.
		convTable[TokenType.Id.getIdNo()] = sym.ID;
		convTable[TokenType.LocalLabelId.getIdNo()] = sym.LOCLABELID;

		convTable[TokenType.Null.getIdNo()] = sym.NULL;
		convTable[TokenType.Boolean.getIdNo()] = sym.BOOLEAN;
		convTable[TokenType.Number.getIdNo()] = sym.NUMBER;
		convTable[TokenType.StringQuote.getIdNo()] = sym.STRING;
		convTable[TokenType.CharQuote.getIdNo()] = sym.CHAR;

		convTable[TokenType.Assign.getIdNo()] = sym.ASSIGN;
		convTable[TokenType.Comma.getIdNo()] = sym.COMMA;
		convTable[TokenType.Semi.getIdNo()] = sym.SEMI;

		convTable[TokenType.GreaterEqual.getIdNo()] = sym.GREATEREQUAL;
		convTable[TokenType.LessEqual.getIdNo()] = sym.LESSEQUAL;
		convTable[TokenType.Greater.getIdNo()] = sym.GREATER;
		convTable[TokenType.Less.getIdNo()] = sym.LESS;

		convTable[TokenType.BitAnd.getIdNo()] = sym.BIT_AND;
		convTable[TokenType.BitOr.getIdNo()] = sym.BIT_OR;
		convTable[TokenType.BitXor.getIdNo()] = sym.BIT_XOR;
		convTable[TokenType.BitNot.getIdNo()] = sym.BIT_NOT;

		convTable[TokenType.ShiftLeft.getIdNo()] = sym.SHIFT_LEFT;
		convTable[TokenType.ShiftRight.getIdNo()] = sym.SHIFT_RIGHT;

		convTable[TokenType.Plus.getIdNo()] = sym.PLUS;
		convTable[TokenType.Minus.getIdNo()] = sym.MINUS;
		convTable[TokenType.Times.getIdNo()] = sym.TIMES;
		convTable[TokenType.Divide.getIdNo()] = sym.DIVIDE;

		convTable[TokenType.NotEqual.getIdNo()] = sym.NOTEQUAL;
		convTable[TokenType.Equal.getIdNo()] = sym.EQUAL;

		convTable[TokenType.And.getIdNo()] = sym.AND;
		convTable[TokenType.Or.getIdNo()] = sym.OR;
		convTable[TokenType.Not.getIdNo()] = sym.NOT;

		convTable[TokenType.PlusPlus.getIdNo()] = sym.PLUSPLUS;
		convTable[TokenType.MinusMinus.getIdNo()] = sym.MINUSMINUS;

		convTable[TokenType.PlusEqual.getIdNo()] = sym.PLUSEQUAL;
		convTable[TokenType.MinusEqual.getIdNo()] = sym.MINUSEQUAL;
		convTable[TokenType.TimesEqual.getIdNo()] = sym.TIMESEQUAL;
		convTable[TokenType.DivideEqual.getIdNo()] = sym.DIVIDEEQUAL;

		convTable[TokenType.Dot.getIdNo()] = sym.DOT;

		convTable[TokenType.Colon.getIdNo()] = sym.COLON;
		convTable[TokenType.Questionmark.getIdNo()] = sym.QUESTIONMARK;

		convTable[TokenType.LSBracket.getIdNo()] = sym.HLPAREN;
		convTable[TokenType.RSBracket.getIdNo()] = sym.HRPAREN;

		convTable[TokenType.LParan.getIdNo()] = sym.LPAREN;
		convTable[TokenType.RParan.getIdNo()] = sym.RPAREN;

		convTable[TokenType.LCBracket.getIdNo()] = sym.LCBRACKET;
		convTable[TokenType.RCBracket.getIdNo()] = sym.RCBRACKET;

		// Eos is the only type mapped to EOF; the fill loop above keeps unlisted types from sharing
		// that id.
		convTable[TokenType.Eos.getIdNo()] = sym.EOF;

		convTable[TokenType.HashRange.getIdNo()] = sym.HASHRANGE;
		convTable[TokenType.LambdaArrow.getIdNo()] = sym.LAMBDA_ARROW;
	}

	/**
	 * Expects a non-null token with a non-null type. The table is indexed by type.getIdNo(), so
	 * that value must lie below TokenType.getNoOfTypes().
	 */
	public static Symbol getSymbolValue(IToken t) {
		TokenType type = t.getType();

		if (type == TokenType.Id) {
			String stringValue = t.getStringValue();

			// Matching is exact and case-sensitive. Example: an Id token with text "foreach"
			// yields Symbol(FOREACH, t), while "Foreach" falls through to the table and yields
			// Symbol(ID, t).
			if (stringValue.equals("var"))
				return new Symbol(sym.VAR, t);
			else if (stringValue.equals("const"))
				return new Symbol(sym.CONST, t);
			else if (stringValue.equals("foreach"))
				return new Symbol(sym.FOREACH, t);
			else if (stringValue.equals("in"))
				return new Symbol(sym.IN, t);
			else if (stringValue.equals("if"))
				return new Symbol(sym.IF, t);
			else if (stringValue.equals("groupby"))
				return new Symbol(sym.GROUPBY, t);
		}

		// Keywords returned early above never reach this lookup; every other token, including
		// non-keyword Ids, takes its id from the table.
		return new Symbol(convTable[type.getIdNo()], t);
	}
}
