package garnemex.pass.values;

import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.function.table.FunctionTable;
import garnemex.pass.function.table.StdFunctionTable;
import garnemex.pass.valueholder.IValueHolder;
import garnemex.state.scope.SymbolScope;
import garnemex.state.scope.symboltable.ISymbolPageIdx;

/**
 * One instance of a scope (a macro call, a loop step...) as a value: label.member reads the
 * scope's exposed symbols (labels) from the symbol page of that instance.
 */
public class ScopeValue extends ImmutableValue
{
	private static FunctionTable functions = new StdFunctionTable(getStandardFunctions());

	private SymbolScope scope;
	private IValueHolder[] symbolPage;

	/**
	 * @param symbolPage	the page of this instance; null makes a page of its own the first time
	 * 						it is needed, which a macro call with a label then fills
	 */
	public ScopeValue(SymbolScope scope, IValueHolder[] symbolPage) {
		this.scope = scope;
		this.symbolPage = symbolPage;
	}

	/**
	 * A scope instance that doesn't exist yet (a loop step not run so far). Its members are read
	 * from a fresh page, so labels give their unresolved (invalid) values instead of an error.
	 */
	public static ScopeValue getInvalidValue(SymbolScope scope) {
		ScopeValue scopeValue = new ScopeValue(scope, null);
		scopeValue.setInvalid();
		return scopeValue;
	}

	public SymbolScope getScope() {
		return scope;
	}

	/**
	 * The page is created from the scope's symbol table on first use and kept from then on, so
	 * every pass sees the same holders.
	 */
	public IValueHolder[] getSymbolPage() {
		if (symbolPage == null)
			symbolPage = scope.getSymbolTable().createPage();
		return symbolPage;
	}

	/**
	 * Only symbols defined in the scope itself and marked scope-exposed are members; others give
	 * null.
	 */
	@Override
	protected IValueHolder localGetVariable(String name, SourceRange range) {
		ISymbolPageIdx symbolIdx = scope.getLocalDefinedEntities().get(name);
		if (symbolIdx == null || !symbolIdx.isScopeExposed())
			return null;
		return symbolIdx.getValueHolder(getSymbolPage());
	}

	@Override
	public FunctionTable getFunctions() {
		return functions;
	}

	@Override
	public String getType() {
		return "Scope";
	}
}
