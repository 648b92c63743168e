/*
 * The plug-in side's view of a place in the source. Plug-ins get it from the assembler and hand it
 * back when they report errors; the engine turns it back into the assembler's own source range.
 */
package garnemex.plugins.interf.general;

public interface ISourceRange {
}
