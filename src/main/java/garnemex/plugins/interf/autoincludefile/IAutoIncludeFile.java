package garnemex.plugins.interf.autoincludefile;

import java.io.InputStream;

/**
 * A source file that a plugin brings along. It is assembled together with the user's source, as if
 * it was imported, so a plugin can provide macros, functions, constants etc. written in assembler
 * source.
 */
public interface IAutoIncludeFile {

	/**
	 * The definition's name is used as the file name of the source (in error messages, etc.).
	 */
	public AutoIncludeFileDefinition getDefinition();

	/**
	 * Opens the source text (a new stream on each call).
	 */
	public InputStream openStream();
}
