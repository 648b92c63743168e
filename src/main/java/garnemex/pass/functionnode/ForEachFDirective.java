/*
 * Function-body loop directive that walks one or more iterators in lockstep. Each step binds the
 * produced values to loop variables and runs the body, optionally filtered by an if expression and
 * optionally counting steps in an enumeration variable. Meta registration builds a scope for the
 * loop variables under the current scope and an inner scope for the body. The prepass must come
 * after it, because it activates the symbol indexes registered there, and the function pass writes
 * through those indexes.
 */
package garnemex.pass.functionnode;

import java.util.List;

import garnemex.common.diagnostics.AsmError;
import garnemex.common.exceptions.AsmErrorException;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.parsing.sourcelocation.misc.StringRange;
import garnemex.parsing.sourcelocation.misc.StringRangeList;
import garnemex.pass.expressions.expr.ExprNode;
import garnemex.pass.valueholder.VariableValueHolder;
import garnemex.pass.values.NullValue;
import garnemex.pass.values.NumberValue;
import garnemex.pass.values.Value;
import garnemex.pass.values.valueiterator.IValueIterator;
import garnemex.state.EvaluationState;
import garnemex.state.scope.SymbolScope;
import garnemex.state.scope.symboltable.ISymbolPageIdx;
import garnemex.state.scope.symboltable.SymbolStatus;
import garnemex.state.scope.symboltable.SymbolTable;

public class ForEachFDirective extends FunctionDirective {

	// Attributes
	private StringRange enumerationId = null;
	private StringRangeList varIds;
	private List<ExprNode> iterExprs;
	private ExprNode ifExpr;
	private FunctionNode body;
	
	// Meta Registration
	private SymbolScope countVarScope;
	private SymbolScope innerScope;

	// Prepass Scope idx
	private ISymbolPageIdx enumeratorSymbolPageIdx;
	private ISymbolPageIdx[] iterVarSymbolPageIdxs;            // Iterator variables
	
	
	// Constructor
	
	public ForEachFDirective(StringRangeList varIds, List<ExprNode> iterExprs, ExprNode ifExpr, FunctionNode body, SourceRange range) {
		super(range);
		// One more name than iterator expressions makes the first name the enumeration counter, so
		// names i, a, b with two iterators give counter i and variables a and b.
		if(varIds.size() > iterExprs.size()) {
			// First is enumeration variable
			this.enumerationId = varIds.get(0);
			varIds = varIds.subList(1, varIds.size());
		}
		this.varIds = varIds;
		this.iterExprs = iterExprs;
		this.ifExpr = ifExpr;
		this.body = body;
	}


	@Override
	public FunctionNode executeMetaRegistrations(EvaluationState state) {

		// Errorchecking
		if(iterExprs.size() == 0) {
			state.diagnosticMgr.add(new AsmError("You must supply an iterator", range));
		}
		else if(varIds.size() != iterExprs.size()) {
			// The mismatch is reported against the last iterator expression, and registration
			// still continues.
			state.diagnosticMgr.add(new AsmError("Number of itererators does not match the number of variables", iterExprs.get(iterExprs.size()-1).getSourceRange()));
		}
		
		// Create new scope 
		SymbolScope outerScope = state.scopeMgr.getCurrentScope();
		countVarScope = new SymbolScope(outerScope, null);
		innerScope = new SymbolScope(countVarScope, new SymbolTable());
		// Loop variables go into countVarScope, kept apart from the symbols the body registers in
		// innerScope, and duplicate names are reported by defineErrorIfExist.
		state.scopeMgr.setCurrentScope(countVarScope);
		
		// Register enumeration variable
		if(enumerationId != null) {
			enumeratorSymbolPageIdx = countVarScope.defineErrorIfExist(enumerationId.string, VariableValueHolder.initializer, state, "Symbol already defined", enumerationId.range);
		}
		
		// Register var
		int ix = 0;
		iterVarSymbolPageIdxs = new ISymbolPageIdx[varIds.size()];
		for(StringRange idStr : varIds) {
			iterVarSymbolPageIdxs[ix++] = countVarScope.defineErrorIfExist(idStr.string, VariableValueHolder.initializer, state, "Symbol already defined", idStr.range);
		}
		
		// Evaluate the body
		state.scopeMgr.setCurrentScope(innerScope);
		body = body.executeMetaRegistrations(state);
		state.scopeMgr.setCurrentScope(outerScope);
		
		return this;
	}


	@Override
	public FunctionNode executePrepass(EvaluationState state) {
		// Evaluate iterator expressions outside of our scope
		for(int ix=0; ix<iterExprs.size(); ix++) {
			ExprNode iterExpr = iterExprs.get(ix);
			iterExpr.executePrepass(state);
		}

		// Enable count variable
		state.scopeMgr.setCurrentScope(countVarScope);		
		// Symbols registered during meta registration become defined only here, after the iterator
		// expressions have been prepassed, so the filter and the body can refer to them.
		if(enumeratorSymbolPageIdx != null) {
			enumeratorSymbolPageIdx.setStatus(SymbolStatus.defined);		
		}
	
		// Activate variable symbols
		for(ISymbolPageIdx sy : iterVarSymbolPageIdxs) {
			sy.setStatus(SymbolStatus.defined);
		}
		
		// Possible filter expression
		if(ifExpr != null) {
			ifExpr.executePrepass(state);
		}
		
		// Prepass of body
		state.scopeMgr.setCurrentScope(innerScope);
		body = body.executePrepass(state);
		
		// Exit actual scope
		state.scopeMgr.setCurrentScope(countVarScope.getParent());
		return this;
	}

	@Override
	public void executeFunctionPass(EvaluationState state) {

		// Build iterators
		IValueIterator[] valueIterators = new IValueIterator[iterExprs.size()];
		for(int ix=0; ix<iterExprs.size(); ix++) {
			valueIterators[ix] = iterExprs.get(ix).evaluate(state).getIterator(range);
		}
		
		// Foreach value 
		int enumIx = 0;
		while(true) {
			if(enumerationId != null) {
				// The counter counts every step, including steps the filter rejects. With values
				// 5, 6, 7 and a filter that rejects 6, the body sees counter values 0 and 2.
				enumeratorSymbolPageIdx.getValueHolder().set(new NumberValue(enumIx), state, range);
			}
			boolean hasNext = false;
			int symIx = 0;
			for(int ix=0; ix<iterExprs.size(); ix++) {
				SourceRange valRange = iterExprs.get(ix).getSourceRange();
				IValueIterator it = valueIterators[ix];
				boolean localHasNext = it.hasNext();
				// An exhausted iterator yields NullValue while any other iterator still has
				// values, so the loop runs as long as the longest one. Lists of length 2 and 3
				// give 3 steps, with the shorter list's variable set to null on the last step.
				Value v = localHasNext ? it.next(valRange) : NullValue.instance;
				hasNext |= localHasNext;	
				iterVarSymbolPageIdxs[symIx++].getValueHolder().set(v, state, range);
			}
			// When the loop ends, the variables hold NullValue and the counter equals the number
			// of steps taken.
			if(!hasNext) {
				return;
			}
			if(ifExpr != null) {
				Value filterValue = ifExpr.evaluate(state);
				if(filterValue.isInvalid()) {
					// An invalid filter is a hard error here, whereas ErrorIfFDirective only marks
					// side effects invalid.
					throw new AsmErrorException("Can't evaluate filter in first pass", range);
				}
				if(filterValue.getBoolean(range)) {
					body.executeFunctionPass(state);
				}
			}
			else {
				body.executeFunctionPass(state);				
			}
			enumIx++;
		}
	}

}
