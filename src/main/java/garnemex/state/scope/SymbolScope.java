/*
 * Manages a chain of name scopes whose names map to entries in an ISymbolTable, which a child
 * shares with its parent unless it is given its own. Plain names are looked up locally first and
 * then up through the parents. Multi-symbols keep every definition of a name in order, plus a
 * cursor that increaseMultiSymbolIdx advances. getMultiSymbol resolves entries relative to that
 * cursor.
 */
package garnemex.state.scope;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import garnemex.common.diagnostics.AsmError;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.state.EvaluationState;
import garnemex.state.ScopePosition;
import garnemex.state.scope.symboltable.ISymbolInitializer;
import garnemex.state.scope.symboltable.ISymbolPageIdx;
import garnemex.state.scope.symboltable.ISymbolTable;

public class SymbolScope {	
	private SymbolScope parent = null;
	private ISymbolTable symbolTable;
	private Map<String,ISymbolPageIdx> localDefinedEntities = new HashMap<String,ISymbolPageIdx>();	
	private Map<String,MultiSymbolDefinition> multiSymbols = new HashMap<String, SymbolScope.MultiSymbolDefinition>();
	private ScopePosition scopePosition;
	
	
	public SymbolScope(SymbolScope parent, ISymbolTable symbolTable) {
		super();
		this.parent = parent;
		// A null table takes the parent's table, so a root scope needs a non-null table. The
		// position is copied once here, so later changes to the parent's position are not seen.
		this.symbolTable = symbolTable != null ? symbolTable : parent.getSymbolTable();	
		scopePosition = parent == null ? ScopePosition.inNamespace : parent.getScopePosition();
	}


	public void setScopePosition(ScopePosition scopePosition) {
		this.scopePosition = scopePosition;
	}

	public Map<String, ISymbolPageIdx> getLocalDefinedEntities() {
		return localDefinedEntities;
	}

	public ScopePosition getScopePosition() {
		return scopePosition;
	}

	public boolean isDefined(String name) {
		return localDefinedEntities.containsKey(name);
	}
	
	/**
	 * Each call adds a new table entry tagged with the current position, and silently replaces any
	 * earlier local mapping for the name.
	 */
	public ISymbolPageIdx define(String name, ISymbolInitializer initializer) {
		ISymbolPageIdx symbolIdx = symbolTable.addValue(initializer,scopePosition);		
		localDefinedEntities.put(name, symbolIdx);
		return symbolIdx;
	}
	
	/**
	 * Only the local map is checked, so a name defined in a parent may be shadowed without error.
	 * On a clash the method reports the AsmError and returns null.
	 */
	public ISymbolPageIdx defineErrorIfExist(String name,ISymbolInitializer initializer,EvaluationState state,String errorMessage,SourceRange range) {
		if (isDefined(name)) {
			state.diagnosticMgr.add(new AsmError(errorMessage, range));			
			return null;
		}
		return define(name,initializer);			
	}
	

	/**
	 * Local entries shadow the parents' entries, and the result is null once the root has no
	 * match.
	 */
	public ISymbolPageIdx get(String name) {
		ISymbolPageIdx res = localDefinedEntities.get(name);
		if (res == null && parent != null)
			res = parent.get(name);
		return res;
	}

	

	/**
	 * Definitions are appended in call order, and that order is what cursor offsets index into.
	 */
	public ISymbolPageIdx defineMultiSymbol(String name, ISymbolInitializer initializer) {
		MultiSymbolDefinition def = multiSymbols.get(name);
		if (def == null) {
			def = new MultiSymbolDefinition();
			multiSymbols.put(name, def);
		}
		ISymbolPageIdx symbolIdx = symbolTable.addValue(initializer,scopePosition);
		def.labelIndexs.add(symbolIdx);
		return symbolIdx;
	}

	public void increaseMultiSymbolIdx(String name) {	
		// The name must already have been registered through defineMultiSymbol in this scope,
		// otherwise def is null.
		MultiSymbolDefinition def = multiSymbols.get(name);		
		def.idx++;
	}

	
	private class MultiSymbolDefinition {
		/**
		 * A cursor of -1 means no definition has been passed yet, so offset 0 resolves to -1 and
		 * falls through to the parent.
		 */
		public int idx = -1;
		public List<ISymbolPageIdx> labelIndexs = new ArrayList<ISymbolPageIdx>();     
	}
	
	// The offset is relative to the current index; offsets running past either end continue in the parent scope.
	public ISymbolPageIdx getMultiSymbol(String name, int offset) {						
		MultiSymbolDefinition def = multiSymbols.get(name);
		if (def == null)
			return parent == null ? null : parent.getMultiSymbol(name, offset);
		int idx = def.idx + offset; 
		if (idx < 0) 
			return parent == null ? null: parent.getMultiSymbol(name, idx+1);
		// Example: with three entries and the cursor at 1, offset -2 gives -1 and the parent is
		// asked with 0. Offset 2 gives 3, an overrun of 1, and the parent is asked with 1.
		int overrun = idx-def.labelIndexs.size() + 1;
		if (overrun > 0)  
			return parent == null ? null: parent.getMultiSymbol(name, overrun);
		
		return def.labelIndexs.get(idx);
	}


	public SymbolScope getParent() {
		return parent;
	}

	public ISymbolTable getSymbolTable() {
		return symbolTable;
	}
	
}
