/*
 * Collects reported diagnostics into separate error and warning lists, chosen by each diagnostic's
 * type. Between startExpectDiagnosticMode and endExpectDiagnosticMode, added diagnostics go to
 * separate expected lists instead, so hasErrors and hasWarnings ignore them.
 */
package garnemex.common.diagnostics;

import java.util.ArrayList;
import java.util.List;

public class DiagnosticManager {

    private boolean expectDiagnostics = false;

    private List<IDiagnostic> errors = new ArrayList<IDiagnostic>();
    /**
     * Null until startExpectDiagnosticMode is first called, so getExpectedErrors and
     * getExpectedWarnings return null before that.
     */
    private List<IDiagnostic> expectedErrors;
    
    private List<IDiagnostic> warnings = new ArrayList<IDiagnostic>();
    private List<IDiagnostic> expectedWarnings;
    
    public boolean hasErrors() {
        return !errors.isEmpty();
    }

    public boolean hasWarnings() {
        return !warnings.isEmpty();
    }

    public void add(IDiagnostic diagnostic) {
        // Any type other than error is treated as a warning.
        if (diagnostic.getType()==DiagnosticType.error)
            (expectDiagnostics?expectedErrors:errors).add(diagnostic);
        else
            (expectDiagnostics?expectedWarnings:warnings).add(diagnostic);
    }
    
    public List<IDiagnostic> getErrors() {
        return errors;
    }

    public List<IDiagnostic> getExpectedErrors() {
        return expectedErrors;
    }

    public List<IDiagnostic> getWarnings() {
        return warnings;
    }

    public List<IDiagnostic> getExpectedWarnings() {
        return expectedWarnings;
    }

    /**
     * Each call starts fresh expected lists and drops those of an earlier run; ending the mode
     * keeps them readable.
     */
    public void startExpectDiagnosticMode() {
        expectedErrors = new ArrayList<IDiagnostic>();
        expectedWarnings = new ArrayList<IDiagnostic>();
        expectDiagnostics = true;
    }

    public void endExpectDiagnosticMode() {
        expectDiagnostics = false;
    }
    
}
