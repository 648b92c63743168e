/*
 * Numbers every terminal symbol the script parser uses; terminalNames lists each name at the index
 * equal to its constant. ExprParser builds symbols from these numbers and puts one of the EVAL_
 * selectors first to choose the grammar entry. Any change to a number must be matched in
 * terminalNames, and in the parser that reads these numbers, or symbols will be misread.
 */
package garnemex.parsing.script;

public interface sym {

	/**
	 * EOF and error take the first two codes, 0 and 1.
	 */
	public final static int EOF = 0;
	public final static int error = 1;
	
	/**
	 * The selector codes from 2 to 10 are never produced from source tokens; parseX adds one as
	 * the first symbol of every parse. They cover expression, statement, expression list, optional
	 * expression list, optional entry expression list, statement list, optional statement list,
	 * identifier list and optional identifier list.
	 */
	public final static int EVAL_EXPR = 2;
	public final static int EVAL_STMT = 3;
	public final static int EVAL_EXPR_LIST = 4;
	public final static int EVAL_OPT_EXPR_LIST = 5;
	public final static int EVAL_OPT_ENTRY_EXPR_LIST = 6;
	public final static int EVAL_STMT_LIST = 7;
	public final static int EVAL_OPT_STMT_LIST = 8;
	public final static int EVAL_ID_LIST = 9;
	public final static int EVAL_OPT_ID_LIST = 10;
	
  /**
   * Operator, bracket and keyword terminals run without gaps from 11 to 57 in the same order as
   * their names.
   */
  public final static int ASSIGN = 11;
  public final static int PLUS = 12;
  public final static int MINUS = 13;
  public final static int TIMES = 14;
  public final static int DIVIDE = 15;
  public final static int LESS = 16;
  public final static int GREATER = 17;
  public final static int HLPAREN = 18;
  public final static int HRPAREN = 19;
  public final static int LCBRACKET = 20;
  public final static int RCBRACKET = 21;
  public final static int BIT_AND = 22;
  public final static int BIT_OR = 23;
  public final static int BIT_XOR = 24;
  public final static int BIT_NOT = 25;
  public final static int SHIFT_LEFT = 26;
  public final static int SHIFT_RIGHT = 27;
  public final static int EQUAL = 28;
  public final static int NOTEQUAL = 29;
  public final static int NOT = 30;
  public final static int DOT = 31;
  public final static int LESSEQUAL = 32;
  public final static int GREATEREQUAL = 33;
  public final static int AND = 34;
  public final static int OR = 35;
  public final static int HIGHBYTE = 36;
  public final static int LOWBYTE = 37;
  public final static int PLUSPLUS = 38;
  public final static int MINUSMINUS = 39;
  public final static int PLUSEQUAL = 40;
  public final static int MINUSEQUAL = 41;
  public final static int TIMESEQUAL = 42;
  public final static int DIVIDEEQUAL = 43;
  public final static int LPAREN = 44;
  public final static int RPAREN = 45;
  public final static int COMMA = 46;
  public final static int SEMI = 47;
  public final static int COLON = 48;
  public final static int QUESTIONMARK = 49;
  public final static int VAR = 50;
  public final static int CONST = 51;
  public final static int HASHRANGE = 52;
  public final static int LAMBDA_ARROW = 53;
  public final static int FOREACH = 54;
  public final static int IN = 55;
  public final static int IF = 56;
  public final static int GROUPBY = 57;
  
  /**
   * Terminals that carry a value, such as numbers, identifiers and strings, take codes 58 to 64.
   */
  public final static int NUMBER = 58;
  public final static int BOOLEAN = 59;
  public final static int ID = 60;
  public final static int LOCLABELID = 61;
  public final static int STRING = 62;
  public final static int CHAR = 63;
  public final static int NULL = 64;

  
  /**
   * UMINUS takes code 65; none of the shown code builds it.
   */
  public final static int UMINUS = 65;

  /**
   * Highest code, 66; terminalNames must keep one entry per code from 0 to 66.
   */
  public final static int UNKNOWN_SYMBOL = 66;

  /* terminal name list */
  public final static java.lang.String[] terminalNames = new java.lang.String[] {
  "EOF",
  "error",
  "EVAL_EXPR",
  "EVAL_STMT",
  "EVAL_EXPR_LIST",
  "EVAL_OPT_EXPR_LIST",
  "EVAL_OPT_ENTRY_EXPR_LIST",
  "EVAL_STMT_LIST",
  "EVAL_OPT_STMT_LIST",
  "EVAL_ID_LIST",
  "EVAL_OPT_ID_LIST",
  "ASSIGN",
  "PLUS",
  "MINUS",
  "TIMES",
  "DIVIDE",
  "LESS",
  "GREATER",
  "HLPAREN",
  "HRPAREN",
  "LCBRACKET",
  "RCBRACKET",
  "BIT_AND",
  "BIT_OR",
  "BIT_XOR",
  "BIT_NOT",
  "SHIFT_LEFT",
  "SHIFT_RIGHT",
  "EQUAL",
  "NOTEQUAL",
  "NOT",
  "DOT",
  "LESSEQUAL",
  "GREATEREQUAL",
  "AND",
  "OR",
  "HIGHBYTE",
  "LOWBYTE",
  "PLUSPLUS",
  "MINUSMINUS",
  "PLUSEQUAL",
  "MINUSEQUAL",
  "TIMESEQUAL",
  "DIVIDEEQUAL",
  "LPAREN",
  "RPAREN",
  "COMMA",
  "SEMI",
  "COLON",
  "QUESTIONMARK",
  "VAR",
  "CONST",
  "HASHRANGE",
  "LAMBDA_ARROW",
  "FOREACH",
  "IN",
  "IF",
  "GROUPBY",
  
  "NUMBER",
  "BOOLEAN",
  "ID",
  "LOCLABELID",
  "STRING",
  "CHAR",
  "NULL",
  "UMINUS",
  "UNKNOWN_SYMBOL"
  };
}
