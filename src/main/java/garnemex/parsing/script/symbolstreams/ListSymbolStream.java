/*
 * Hands out the symbols of a list, then EOF symbols. The EOF symbol carries the token that ended
 * the tokens (a newline, a closing bracket or an end of stream), so a syntax error at the end of
 * an expression is reported at that token.
 */
package garnemex.parsing.script.symbolstreams;

import java.util.List;

import java_cup.runtime.Symbol;

import garnemex.parsing.baselang.tokens.IToken;
import garnemex.parsing.script.sym;

public class ListSymbolStream implements ISymbolStream {
	private List<Symbol> symbols;
	private IToken terminatingToken;
	private int idx = 0;

	public ListSymbolStream(List<Symbol> symbols, IToken terminatingToken) {
		this.symbols = symbols;
		this.terminatingToken = terminatingToken;
	}

	@Override
	public Symbol nextSymbol() {
		if (idx < symbols.size())
			return symbols.get(idx++);
		// A new symbol each time: the parser may keep and change the one it got before.
		return new Symbol(sym.EOF, terminatingToken);
	}
}
