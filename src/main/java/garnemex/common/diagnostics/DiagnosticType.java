/*
 * The two diagnostic kinds, each with a display name such as "Error" for error.
 */
package garnemex.common.diagnostics;

public enum DiagnosticType {

    error,warning;
    
    public String capitalizedName = capitalizeFirst(name()); 
    
    private String capitalizeFirst(String str) {
        return (""+str.charAt(0)).toUpperCase()+str.substring(1);
    }

   

}
