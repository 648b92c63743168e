/*
 * Keeps one value holder per symbol slot in arrays called pages, one of which is current. addValue
 * registers a slot's initializer and fills that slot in the current page; createPage builds a new
 * page from every registered initializer; callers switch pages with setCurrentPage or
 * replaceCurrentPage. A slot's index is its position in initializers, and no method removes or
 * reorders one.
 */
package garnemex.state.scope.symboltable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import garnemex.pass.valueholder.IValueHolder;
import garnemex.state.ScopePosition;

/**
 * A symbol table that starts with an empty current page; symbols added later also get their holder
 * in the current page, so a table that never gets more pages (a namespace's) can be used directly.
 */
public class SymbolTable implements ISymbolTable {
	/**
	 * Index i holds the initializer of slot i, so its size is the symbol count and a page from
	 * createPage has exactly this length.
	 */
	private List<ISymbolInitializer> initializers = new ArrayList<>();
	private IValueHolder[] currentPage = new IValueHolder[0];
	/**
	 * A page that grew was copied into a longer array; whoever kept the old array finds the new
	 * slots through this.
	 */
	private Map<IValueHolder[], IValueHolder[]> grownPages = new IdentityHashMap<>();

	@Override
	public ISymbolPageIdx addValue(ISymbolInitializer initializer, ScopePosition scopePosition) {
		int idx = initializers.size();
		initializers.add(initializer);
		if (currentPage.length <= idx) {
			// The page grows by doubling, with a minimum of 8: the first symbol on the empty start
			// page gives length 8, the ninth gives 16, and a createPage page of 3 grows to 8 when
			// a fourth symbol is added. The old array is recorded so that code still holding it
			// can reach the new slot.
			IValueHolder[] grown = Arrays.copyOf(currentPage, Math.max(8, currentPage.length * 2));
			grownPages.put(currentPage, grown);
			currentPage = grown;
		}
		currentPage[idx] = initializer.create(currentPage);
		return new SymbolPageIdx(idx, scopePosition);
	}

	@Override
	public IValueHolder[] createPage() {
		IValueHolder[] page = new IValueHolder[initializers.size()];
		for (int i = 0; i < page.length; i++)
			page[i] = initializers.get(i).create(page);
		return page;
	}

	@Override
	public void setCurrentPage(IValueHolder[] page) {
		currentPage = page;
	}

	@Override
	public IValueHolder[] replaceCurrentPage(IValueHolder[] page) {
		IValueHolder[] old = currentPage;
		currentPage = page;
		return old;
	}

	/**
	 * Stores the slot index, not the holder, so the same handle reads whichever page is current.
	 */
	private class SymbolPageIdx implements ISymbolPageIdx {
		private int idx;
		private ScopePosition scopePosition;
		private SymbolStatus status = SymbolStatus.undefined;
		private boolean isScopeExposed = false;

		SymbolPageIdx(int idx, ScopePosition scopePosition) {
			this.idx = idx;
			this.scopePosition = scopePosition;
		}

		@Override
		public IValueHolder getValueHolder() {
			return currentPage[idx];
		}

		@Override
		public IValueHolder getValueHolder(IValueHolder[] page) {
			// Follows the growth chain from an old array to the copy that has the slot; the chain
			// exists only for arrays that were the current page when they grew.
			while (page.length <= idx && grownPages.containsKey(page))
				page = grownPages.get(page);
			return page[idx];
		}

		@Override
		public SymbolStatus getStatus() {
			return status;
		}

		@Override
		public ISymbolPageIdx setStatus(SymbolStatus status) {
			this.status = status;
			return this;
		}

		@Override
		public boolean isScopeExposed() {
			return isScopeExposed;
		}

		@Override
		public void setIsScopeExposed(boolean isScopeExposed) {
			this.isScopeExposed = isScopeExposed;
		}

		@Override
		public ScopePosition getScopePosition() {
			return scopePosition;
		}

		@Override
		public ISymbolTable getSymbolTable() {
			return SymbolTable.this;
		}

		@Override
		public void replaceInitializer(ISymbolInitializer initializer) {
			// Later pages use the new initializer, but among existing pages only the current one
			// gets a new holder.
			initializers.set(idx, initializer);
			if (idx < currentPage.length)
				currentPage[idx] = initializer.create(currentPage);
		}
	}
}
