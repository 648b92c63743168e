/*
 * Runtime exception that carries an IDiagnostic: the string constructors wrap the message in a new
 * AsmError, while the third constructor takes an existing diagnostic and records whether it is
 * already registered.
 */
package garnemex.common.exceptions;

import garnemex.common.diagnostics.AsmError;
import garnemex.common.diagnostics.IDiagnostic;
import garnemex.parsing.sourcelocation.SourceRange;

public class AsmErrorException extends AsmException{
		
	/**
	 * Only the diagnostic-taking constructor sets this; the string constructors leave it false.
	 */
	public boolean isRegistered = false;
	public IDiagnostic error;

	public AsmErrorException(String message) {
		super(message);
		this.error = new AsmError(message, null);
	}

	public AsmErrorException(String message, SourceRange sourceRange) {
		super(message);
		this.error = new AsmError(message, sourceRange);
	}

	public AsmErrorException(IDiagnostic error, boolean errorIsRegistered) {
		super(error.getMessage());
		this.error = error;
		this.isRegistered = errorIsRegistered;
	}

	public IDiagnostic getError() {
		return error;
	}
}
