package garnemex.state.scope.symboltable;

import garnemex.pass.valueholder.IValueHolder;
import garnemex.state.ScopePosition;

/**
 * The values of a scope's symbols, kept in pages: one slot a symbol, one page for each instance of
 * the scope (each macro call, loop step or function call gets its own).
 */
public interface ISymbolTable {
	public ISymbolPageIdx addValue(ISymbolInitializer initializer, ScopePosition scopePosition);

	public IValueHolder[] createPage();

	public void setCurrentPage(IValueHolder[] page);

	/**
	 * @return the page that was current before
	 */
	public IValueHolder[] replaceCurrentPage(IValueHolder[] page);
}
