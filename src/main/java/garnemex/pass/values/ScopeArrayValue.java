/*
 * Holds the scope values collected for a scope-creating loop and lets scripts index into them.
 * Scope values are appended with addScopeValue, and setLoopExecuted decides how indexing past the
 * stored count is treated.
 */
package garnemex.pass.values;

import java.util.ArrayList;

import garnemex.common.exceptions.AsmErrorException;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.function.table.FunctionTable;
import garnemex.pass.function.table.StdFunctionTable;
import garnemex.state.EvaluationState;
import garnemex.state.scope.SymbolScope;

public class ScopeArrayValue extends ImmutableValue
{
	private SymbolScope scope;

	private boolean loopExecuted = false;
	private ArrayList<ScopeValue> scopeInstances = new ArrayList<>();

	public ScopeArrayValue(SymbolScope scope) {
		this.scope = scope;
	}
	
	public static ScopeArrayValue getInvalidValue(SymbolScope scope) {
		ScopeArrayValue scopeArrayValue = new ScopeArrayValue(scope);
		scopeArrayValue.setInvalid();
		return scopeArrayValue;
	}

	public void setLoopExecuted() {
		this.loopExecuted = true;
	}

	public void addScopeValue(ScopeValue scopeValue) {
		scopeInstances.add(scopeValue);
	}

	@Override
	public Value operatorIndex(Value index, EvaluationState state, SourceRange range) {
		// An invalid array or index gives an invalid scope value instead of an error.
		if(isInvalid() || index.isInvalid()) {
			return ScopeValue.getInvalidValue(scope);
		}

		int i = index.getInt(range);

		// Past the end is an error only once setLoopExecuted has been called; before that it
		// yields an invalid scope value. A negative index is always an error.
		boolean idxOutOfRange = this.loopExecuted && scopeInstances.size() <= i;
		if (i < 0 || idxOutOfRange) {
			throw new AsmErrorException("Index out of range: " + i, range);
		}
		else if (scopeInstances.size() <= i)
		{
			return ScopeValue.getInvalidValue(scope);
		}

		return this.scopeInstances.get(i);

	}

	protected static FunctionTable functions = new StdFunctionTable(getStandardFunctions());

	@Override
	public FunctionTable getFunctions() {
		return functions;
	}

	@Override
	public String getType() {
		return null;
	}
}
