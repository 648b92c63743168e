package garnemex.state.scope.symboltable;

import garnemex.pass.valueholder.IValueHolder;
import garnemex.state.ScopePosition;

/**
 * The slot of one symbol in a symbol table. Its holder is found in the table's current page, or in
 * a given page.
 */
public interface ISymbolPageIdx {
	public IValueHolder getValueHolder();

	public IValueHolder getValueHolder(IValueHolder[] page);

	public SymbolStatus getStatus();

	public ISymbolPageIdx setStatus(SymbolStatus status);

	public boolean isScopeExposed();

	public void setIsScopeExposed(boolean isScopeExposed);

	public ScopePosition getScopePosition();

	public ISymbolTable getSymbolTable();

	/**
	 * Pages created from now on, and the current page, get their holder from the new initializer.
	 */
	public void replaceInitializer(ISymbolInitializer initializer);
}
