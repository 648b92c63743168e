/*
 * Diagnostic with type error, which DiagnosticManager files in an error list.
 */
package garnemex.common.diagnostics;

import garnemex.parsing.sourcelocation.SourceRange;

public class AsmError extends AsmDiagnostic {

    public AsmError(String message, SourceRange range) {
        super(DiagnosticType.error,message, range);
    }

}
