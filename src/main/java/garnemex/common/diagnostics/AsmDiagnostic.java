/*
 * Holds one error or warning: its type, message and source range, plus a call stack attached later
 * through setCallStack. getOneLineString formats it with the shared OneLineErrorPrinter instance.
 */
package garnemex.common.diagnostics;

import garnemex.common.errors.printers.OneLineErrorPrinter;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.state.CallStack;
import garnemex.state.EvaluationState;

public class AsmDiagnostic implements IDiagnostic {

    private String message;
    private SourceRange range;
    private CallStack callStack;
    private IDiagnosticId id;
    private DiagnosticType type;

    /**
     * The range may be null; both printers then leave out the position.
     */
    public AsmDiagnostic(DiagnosticType type, String message, SourceRange range) {
        this.message = message;
        this.range = range;
        this.type = type;        
    }

    public IDiagnosticId getId() {
        return id;
    }

    public SourceRange getRange() {
        return range;
    }
    
    /**
     * Until this is called, getCallStack returns null and StackTraceErrorPrinter adds no "called"
     * lines to its trace.
     */
    public void setCallStack(CallStack stack) {
        this.callStack = stack;
    }

    public CallStack getCallStack() {
        return callStack;
    }

    public String getMessage() {
        return message;
    }
    
    public String getOneLineString(EvaluationState state) {
        return OneLineErrorPrinter.instance.printError(this, state);
    }

    public DiagnosticType getType() {
        return type;
    }

 

}
