package garnemex.common.errors.printers;

import garnemex.common.diagnostics.IDiagnostic;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.state.EvaluationState;

public class OneLineErrorPrinter implements IErrorPrinter {

    public static OneLineErrorPrinter instance = new OneLineErrorPrinter();

    private OneLineErrorPrinter() {
    }

    /**
     * Produces "(file line:pos) Type: message", leaving off the position part when there is no
     * range.
     */
    public String printError(IDiagnostic error, EvaluationState state) {
        SourceRange range = error.getRange();
        StringBuffer text = new StringBuffer();
        if(range != null)
            text.append("("+range.getFileName()+" "+range.getStartLineNo()+":"+range.getStartLinePos()+") ");
        text.append(error.getType().capitalizedName+": ");
        text.append(error.getMessage());
        return text.toString();
    }

}
