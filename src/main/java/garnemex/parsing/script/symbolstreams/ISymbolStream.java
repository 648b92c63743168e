/*
 * The source of symbols for the script expression parser, in place of a scanner.
 */
package garnemex.parsing.script.symbolstreams;

import java_cup.runtime.Symbol;

public interface ISymbolStream {
	/**
	 * Returns the next symbol; at the end an EOF symbol, again on every later call.
	 */
	public Symbol nextSymbol();
}
