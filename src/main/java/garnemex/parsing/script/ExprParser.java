/*
 * Turns a span of preprocessed tokens into script syntax trees. Every public entry point calls
 * parseX, which converts the tokens into parser symbols and prepends a selector symbol such as
 * EVAL_EXPR or EVAL_STMT; the selector tells the shared parser which grammar entry to parse. On a
 * parse error a diagnostic is recorded and null is returned. The entry point then casts the result
 * to its own type. parseParametersMap works differently: it splits comma-separated "id" or "id =
 * expr" entries and parses each expression separately.
 */
package garnemex.parsing.script;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import java_cup.runtime.Symbol;

import garnemex.common.exceptions.AsmErrorException;
import garnemex.parsing.baselang.TokenCategory;
import garnemex.parsing.baselang.TokenType;
import garnemex.parsing.baselang.tokens.IToken;
import garnemex.parsing.baselang.tokens.RangeToken;
import garnemex.parsing.baselang.tokenstreams.TokenStreamList;
import garnemex.parsing.misc.ParameterMap;
import garnemex.parsing.script.symbolstreams.ListSymbolStream;
import garnemex.parsing.script.symbolstreams.TokenToScriptSymbolConverter;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.parsing.sourcelocation.misc.StringRangeList;
import garnemex.pass.expressions.expr.Constant;
import garnemex.pass.expressions.expr.ExprNode;
import garnemex.pass.expressions.expr.misc.ExprCommaList;
import garnemex.pass.expressions.stmt.StmtNode;
import garnemex.pass.values.BooleanValue;
import garnemex.state.EvaluationState;

public class ExprParser {

	
	
	
	
	/**
	 * A single static parser instance whose symbol stream and state are replaced at the start of
	 * every parseX call.
	 */
	private static ScriptExpressionParser parser = new ScriptExpressionParser();

	
	
	
	
	public static ExprNode parse(TokenStreamList tokenStream, EvaluationState state) {
		// The stream's current index and reverse index bound the span; parseX excludes both
		// bounding positions.
		return (ExprNode) parseX(sym.EVAL_EXPR,tokenStream,tokenStream.getIndex(),tokenStream.getReverseIndex(), state);
	}

	public static ExprNode parse(TokenStreamList tokenStream, int firstToken, int lastToken, EvaluationState state) {
		return (ExprNode) parseX(sym.EVAL_EXPR,tokenStream,firstToken,lastToken, state);
	}
	
	public static StmtNode parseStmt(TokenStreamList tokenStream, EvaluationState state) {
		return (StmtNode) parseX(sym.EVAL_STMT,tokenStream,tokenStream.getIndex(),tokenStream.getReverseIndex(), state);
	}

	public static List<ExprNode> parseOptExprList(TokenStreamList tokenStream, EvaluationState state) {
		ExprCommaList ret = (ExprCommaList) parseX(sym.EVAL_OPT_EXPR_LIST,tokenStream,tokenStream.getIndex(),tokenStream.getReverseIndex(), state);
		// A failed parse yields null instead of an empty list.
		return ret == null ? null : ret.list;
	}

	public static List<ExprNode> parseOptEntryExprList(TokenStreamList tokenStream, EvaluationState state) {
		ExprCommaList ret = (ExprCommaList) parseX(sym.EVAL_OPT_ENTRY_EXPR_LIST,tokenStream,tokenStream.getIndex(),tokenStream.getReverseIndex(), state);
		return ret == null ? null : ret.list;
	}

	public static List<StmtNode> parseOptStmtList(TokenStreamList tokenStream, EvaluationState state) {
		return  (List<StmtNode>)parseX(sym.EVAL_OPT_STMT_LIST,tokenStream,tokenStream.getIndex(),tokenStream.getReverseIndex(), state);
	}

	
	public static StringRangeList parseOptIdList(TokenStreamList tokenStream, EvaluationState state) {
		return  (StringRangeList)parseX(sym.EVAL_OPT_ID_LIST,tokenStream,tokenStream.getIndex(),tokenStream.getReverseIndex(), state);
	}

	
	
	
	

	/**
	 * Each comma-separated entry is either "id", which maps to the constant true, or "id = expr".
	 * For example, "fast, level=3" gives fast=true and level=3. An entry that fails is skipped,
	 * and parsing goes on with the next one.
	 */
	public static ParameterMap parseParametersMap(TokenStreamList tokenStream, EvaluationState state,SourceRange sourceRange) {
		ParameterMap parameterMap = new ParameterMap(sourceRange);
		try {
			for (;;) {
				tokenStream.skipWsAndNl();
				// The loop ends only at the end-of-stream token of the outer stream.
				if (tokenStream.peek().isEos()) break;
				// This takes one entry's tokens up to the next comma, so a failure inside the
				// entry leaves the outer stream at the following entry.
				TokenStreamList idAndExprTokenStream = tokenStream.getUntilCommaSkipWsAndNl();
				IToken idToken = idAndExprTokenStream.expectType(TokenType.Id, state);
				if (idToken == null) continue;
				String id = idToken.getStringValue();
				tokenStream.skipWsAndNl();

				ExprNode expr;
				// Without an equals sign, the identifier must be the whole entry apart from
				// whitespace.
				boolean hasEqualsSign = idAndExprTokenStream.peek().getType() == TokenType.Assign;
				if (hasEqualsSign) {
					idAndExprTokenStream.next(); // Consume equals sign
					expr = parse(idAndExprTokenStream,  state);
					if (expr == null) continue;

				} else {
					idAndExprTokenStream.skipWsAndNl();
					IToken token = idAndExprTokenStream.expectType(TokenType.Eos, state);
					if (token == null) continue;
					// A bare flag is given the map's own source range, not the identifier's.
					expr = new Constant(BooleanValue.trueValue, sourceRange);

				}

				parameterMap.addParameter(id, idToken.getSourceRange(), expr,state);
			}
		} catch (IOException e) {
			throw new RuntimeException(e);			
		}

		return parameterMap;
	}

	
	
	

	/**
	 * Builds the symbol list as the selector symbol followed by the tokens strictly between
	 * fromIndex and toIndex. For example, fromIndex 2 and toIndex 6 convert tokens 3, 4 and 5. The
	 * token at toIndex becomes the terminating token of the symbol stream. An AsmErrorException is
	 * turned into a diagnostic and a null result; any other exception is rethrown unchecked.
	 */
	private static Object parseX(int topProduction, TokenStreamList tokenStream,int fromIndex,int toIndex, EvaluationState state) {
		List<Symbol> symbols = new ArrayList<Symbol>();
		symbols.add(new Symbol(topProduction));
		for (int i=fromIndex+1;i<toIndex;i++) {
			IToken token = tokenStream.get(i);
			addSymbols(token, symbols);
		}
		IToken token = tokenStream.get(toIndex);
		// An end-of-stream token at toIndex is replaced by the stream's terminating token, so the
		// parser's end token refers to a real position.
		if (token.isEos()) token = tokenStream.getTerminatingToken();
		parser.setSymbolStream(new ListSymbolStream(symbols,token));
		parser.setState(state);
		try {
			return parser.parse().value;
		} catch (AsmErrorException e) {
			state.diagnosticMgr.add(e.getError());
			return null;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Flattens one token into parser symbols. Whitespace is dropped, and a range token expands to
	 * its start symbol, its children in order and its end symbol. Plain tokens map to one symbol
	 * each.
	 */
	private static void addSymbols(IToken token, List<Symbol> symbols) {
		TokenCategory category = token.getType().getCategory();
		if (category == TokenCategory.whitespace) {
			return;
		} else if (category == TokenCategory.range) {
			RangeToken rangeToken = (RangeToken)token;
			List<IToken> childTokens = rangeToken.getChildren();
			symbols.add(TokenToScriptSymbolConverter.getSymbolValue(rangeToken.getRangeStartToken()));
			boolean isCurly = rangeToken.getType() == TokenType.CurlyBracketRange;
			// A curly range whose first child is a Hash has its leading dotted path folded into
			// one HashRange symbol, which is placed after the opening bracket.
			boolean isHashRange = !childTokens.isEmpty() && childTokens.get(0).getType() == TokenType.Hash;
			if (isCurly && isHashRange) {
				// For children [Hash, Id, Dot, Id, whitespace, Id], the scan starts at 1 and stops
				// at 4. The path is children 1 to 3, and the whitespace token at 4 becomes the
				// HashRange's end token.
				int keywordEndIndex = scanUntilNotNspathToken(1,childTokens);
				SourceRange hashRangeSourceRange = childTokens.get(0).getSourceRange();
				List<IToken> nspathSymbols = childTokens.subList(1, keywordEndIndex); 
				RangeToken hashRangeToken = new RangeToken(TokenType.HashRange, nspathSymbols, hashRangeSourceRange);
				// If the path runs to the last child, the range's own closing token serves as the
				// HashRange's end token.
				hashRangeToken.setRangeEndToken(keywordEndIndex>=childTokens.size() ? rangeToken.getRangeEndToken() : childTokens.get(keywordEndIndex));
				
				symbols.add(TokenToScriptSymbolConverter.getSymbolValue(hashRangeToken));
				// Only the children after the path are flattened recursively; the Hash and the
				// path tokens are not emitted again.
				childTokens = childTokens.subList(keywordEndIndex, childTokens.size());
			}
			
			for (IToken t : childTokens) {
				addSymbols(t, symbols);
			}
			symbols.add(TokenToScriptSymbolConverter.getSymbolValue(rangeToken.getRangeEndToken()));
		} else {
			symbols.add(TokenToScriptSymbolConverter.getSymbolValue(token));
		}
	}

	/**
	 * Returns the first index at or after start whose token is neither Id nor Dot, or the list
	 * size if every token from start on is Id or Dot.
	 */
	private static int scanUntilNotNspathToken(int start, List<IToken> childTokens) {
		int i = start;
		while(i < childTokens.size()) {
			TokenType type = childTokens.get(i).getType();
			boolean inSet = type == TokenType.Id || type == TokenType.Dot;
			if(!inSet) break;
			i++;
		}
		return i;
	}
}
