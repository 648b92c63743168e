/*
 * Error exception that carries a return Value and its source range, reported as an uncaught return
 * statement if nothing catches it.
 */
package garnemex.common.exceptions;

import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.values.Value;

public class ReturnException extends AsmErrorException{
	private Value returnValue;

	public ReturnException(Value returnValue, SourceRange codePosition) {
		super("Uncaught return statement",codePosition);
		this.returnValue = returnValue;
	}

	public Value getReturnValue() {
		return returnValue;
	}
}
