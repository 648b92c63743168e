/*
 * Pairs a piece of source text with the SourceRange it came from; both fields are public and can
 * be reassigned.
 */
package garnemex.parsing.sourcelocation.misc;

import garnemex.parsing.sourcelocation.SourceRange;

public class StringRange {
    public String string;

    public SourceRange range;

    public StringRange(String string, SourceRange range) {
        this.string = string;
        this.range = range;
    }
}
