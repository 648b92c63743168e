/*
 * Turns a diagnostic into text, given the evaluation state for context.
 */
package garnemex.common.errors.printers;

import garnemex.common.diagnostics.IDiagnostic;
import garnemex.state.EvaluationState;

public interface IErrorPrinter {
    
    public String printError(IDiagnostic error, EvaluationState state);
    
}
