/*
 * Marker type with no members, returned by IDiagnostic.getId.
 */
package garnemex.common.diagnostics;

public interface IDiagnosticId {
    
}
