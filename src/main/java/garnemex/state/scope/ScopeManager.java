package garnemex.state.scope;

import java.util.ArrayList;
import java.util.List;

import garnemex.state.scope.symboltable.ISymbolPageIdx;

/**
 * Keeps track of the symbol scope that evaluation is currently in, and collects the labels that got
 * an address. The root scope is the root namespace's scope; names written with a leading "@" live
 * there.
 */
public class ScopeManager {
	private SymbolScope rootScope;
	private SymbolScope currentScope;
	private List<ResolvedSymbol> resolvedSymbols = new ArrayList<ResolvedSymbol>();

	public ScopeManager(SymbolScope rootScope) {
		this.rootScope = rootScope;
		this.currentScope = rootScope;
	}

	public SymbolScope getCurrentScope() {
		return currentScope;
	}

	public void setCurrentScope(SymbolScope scope) {
		currentScope = scope;
	}

	/**
	 * @return the scope that was current before, so the caller can restore it afterwards
	 */
	public SymbolScope replaceCurrentScope(SymbolScope scope) {
		SymbolScope old = currentScope;
		currentScope = scope;
		return old;
	}

	/**
	 * @param root	true for the root scope (scope-exposed "@" names), false for the current scope
	 */
	public SymbolScope getRootOrCurrentScope(boolean root) {
		return root ? rootScope : currentScope;
	}

	/**
	 * Finds an already registered symbol the way a label registers it: a leading "@" means the root
	 * scope and is dropped, otherwise the current scope and its parents are searched.
	 *
	 * @return null if the symbol is not defined
	 */
	public ISymbolPageIdx resolveSymbol(String name) {
		boolean inRoot = name.startsWith("@");
		String symName = inRoot ? name.substring(1) : name;
		return getRootOrCurrentScope(inRoot).get(symName);
	}

	public void addResolvedSymbol(ResolvedSymbol symbol) {
		resolvedSymbols.add(symbol);
	}

	/**
	 * In the order the labels were resolved; the list itself, not a copy.
	 */
	public List<ResolvedSymbol> getResolvedSymbols() {
		return resolvedSymbols;
	}
}
