/*
 * Stands for the scope chosen by an if statement; once setIfExecuted has stored that scope value,
 * name lookups are forwarded to it.
 */
package garnemex.pass.values;

import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.function.table.EmptyFunctionTable;
import garnemex.pass.function.table.FunctionTable;
import garnemex.pass.valueholder.ConstantValueHolder;
import garnemex.pass.valueholder.IValueHolder;

public class ScopeIfSelectorValue extends ImmutableValue
{
	private boolean ifExecuted = false;
	public ScopeValue selectedScopeValue;

	public ScopeIfSelectorValue(){
	}

	public void setIfExecuted(boolean ifEx, ScopeValue selectedScopeValue) {
		// The flag becomes true whatever the first argument; a null scope makes later lookups
		// return null.
		this.ifExecuted = true;
		this.selectedScopeValue = selectedScopeValue;
	}

	@Override
	protected IValueHolder localGetVariable(String name, SourceRange sr)
	{
		// Before setIfExecuted, every name yields a holder of InvalidIfScopeValue.instance.
		if(!ifExecuted)
		{
			return new ConstantValueHolder(InvalidIfScopeValue.instance);
		}

		if(selectedScopeValue != null) {
			return selectedScopeValue.localGetVariable(name, sr);
		}

		return null;
	}

	@Override
	public FunctionTable getFunctions() {
		return EmptyFunctionTable.instance;
	}

	@Override
	public String getType() {
		return null;
	}
}
