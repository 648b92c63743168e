package garnemex.common.syntaxinfo;

import garnemex.parsing.sourcelocation.SourceRange;

/**
 * One piece of source and what it is, for example the range of a label and SyntaxType.label.
 */
public class SyntaxInfo {
    private final SyntaxType type;
    private final SourceRange range;

    public SyntaxInfo(SyntaxType type, SourceRange range) {
        this.type = type;
        this.range = range;
    }

    public SyntaxType getType() {
        return type;
    }

    public SourceRange getRange() {
        return range;
    }
}
