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

public class TokenToScriptSymbolConverter {
	// Maps token type ids to script parser symbol ids
	private static int[] convTable = new int[TokenType.getNoOfTypes()];

	private static int[] convTable_DoubleSquareBracketRange;

	static {
		// Every slot starts at 66 so that any token type not assigned below still gets a symbol
		// id. Otherwise it would keep the int default 0, which is the id given to Eos.
		int convTable_NonExisting = 66;

		for (int i = 0; i < convTable.length; i++)
			convTable[i] = convTable_NonExisting;

		// Id maps to 60 here, but getSymbolValue intercepts keyword identifiers first, so this
		// entry only reaches non-keyword names.
		convTable[TokenType.Id.getIdNo()] = 60;
		convTable[TokenType.LocalLabelId.getIdNo()] = 61;

		convTable[TokenType.Null.getIdNo()] = 64;
		convTable[TokenType.Boolean.getIdNo()] = 59;
		convTable[TokenType.Number.getIdNo()] = 58;
		convTable[TokenType.StringQuote.getIdNo()] = 62;
		convTable[TokenType.CharQuote.getIdNo()] = 63;

		convTable[TokenType.Assign.getIdNo()] = 11;
		convTable[TokenType.Comma.getIdNo()] = 46;
		convTable[TokenType.Semi.getIdNo()] = 47;

		convTable[TokenType.GreaterEqual.getIdNo()] = 33;
		convTable[TokenType.LessEqual.getIdNo()] = 32;
		convTable[TokenType.Greater.getIdNo()] = 17;
		convTable[TokenType.Less.getIdNo()] = 16;

		convTable[TokenType.BitAnd.getIdNo()] = 22;
		convTable[TokenType.BitOr.getIdNo()] = 23;
		convTable[TokenType.BitXor.getIdNo()] = 24;
		convTable[TokenType.BitNot.getIdNo()] = 25;

		convTable[TokenType.ShiftLeft.getIdNo()] = 26;
		convTable[TokenType.ShiftRight.getIdNo()] = 27;

		convTable[TokenType.Plus.getIdNo()] = 12;
		convTable[TokenType.Minus.getIdNo()] = 13;
		convTable[TokenType.Times.getIdNo()] = 14;
		convTable[TokenType.Divide.getIdNo()] = 15;

		convTable[TokenType.NotEqual.getIdNo()] = 29;
		convTable[TokenType.Equal.getIdNo()] = 28;

		convTable[TokenType.And.getIdNo()] = 34;
		convTable[TokenType.Or.getIdNo()] = 35;
		convTable[TokenType.Not.getIdNo()] = 30;

		convTable[TokenType.PlusPlus.getIdNo()] = 38;
		convTable[TokenType.MinusMinus.getIdNo()] = 39;

		convTable[TokenType.PlusEqual.getIdNo()] = 40;
		convTable[TokenType.MinusEqual.getIdNo()] = 41;
		convTable[TokenType.TimesEqual.getIdNo()] = 42;
		convTable[TokenType.DivideEqual.getIdNo()] = 43;

		convTable[TokenType.Dot.getIdNo()] = 31;

		convTable[TokenType.Colon.getIdNo()] = 48;
		convTable[TokenType.Questionmark.getIdNo()] = 49;

		convTable[TokenType.LSBracket.getIdNo()] = 18;
		convTable[TokenType.RSBracket.getIdNo()] = 19;

		convTable[TokenType.LParan.getIdNo()] = 44;
		convTable[TokenType.RParan.getIdNo()] = 45;

		convTable[TokenType.LCBracket.getIdNo()] = 20;
		convTable[TokenType.RCBracket.getIdNo()] = 21;

		// Eos is the only type mapped to 0; the fill loop above keeps unlisted types from sharing
		// that id.
		convTable[TokenType.Eos.getIdNo()] = 0;

		convTable[TokenType.HashRange.getIdNo()] = 52;
		convTable[TokenType.LambdaArrow.getIdNo()] = 53;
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
			// yields Symbol(54, t), while "Foreach" falls through to the table and yields
			// Symbol(60, t).
			if (stringValue.equals("var"))
				return new Symbol(50, t);
			else if (stringValue.equals("const"))
				return new Symbol(51, t);
			else if (stringValue.equals("foreach"))
				return new Symbol(54, t);
			else if (stringValue.equals("in"))
				return new Symbol(55, t);
			else if (stringValue.equals("if"))
				return new Symbol(56, t);
			else if (stringValue.equals("groupby"))
				return new Symbol(57, t);
		}

		// Keywords returned early above never reach this lookup; every other token, including
		// non-keyword Ids, takes its id from the table.
		return new Symbol(convTable[type.getIdNo()], t);
	}
}
