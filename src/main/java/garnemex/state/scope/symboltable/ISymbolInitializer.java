package garnemex.state.scope.symboltable;

import garnemex.pass.valueholder.IValueHolder;

/**
 * Makes the value holder of one symbol slot when a page of a symbol table is created.
 */
@FunctionalInterface
public interface ISymbolInitializer {
	/**
	 * @param page	The page being filled
	 */
	public IValueHolder create(IValueHolder[] page);
}
