/*
 * Contract for a reported diagnostic: DiagnosticManager sorts by getType, and the printers read
 * the type, the message, the range (which may be null) and the call stack.
 */
package garnemex.common.diagnostics;

import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.state.CallStack;
import garnemex.state.EvaluationState;

public interface IDiagnostic {

    public SourceRange getRange();

    public String getMessage();
    
    public String getOneLineString(EvaluationState state);

    public IDiagnosticId getId();
    
    public DiagnosticType getType();
    
    public void setCallStack(CallStack stack);
    
    public CallStack getCallStack();
    
    
    
}
