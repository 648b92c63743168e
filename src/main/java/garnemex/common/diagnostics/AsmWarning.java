/*
 * Diagnostic with type warning, which DiagnosticManager files in a warning list.
 */
package garnemex.common.diagnostics;

import garnemex.parsing.sourcelocation.SourceRange;

public class AsmWarning extends AsmDiagnostic {

    public AsmWarning(String message, SourceRange range) {
        super(DiagnosticType.warning, message, range);
    }

}
