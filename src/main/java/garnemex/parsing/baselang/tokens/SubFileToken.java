/*
 * Holds the tokens of a file that the preprocessor imported (#import and its kin). The children are
 * the file's tokens, already through its own preprocessor and range processor; the end token is
 * the file's end of stream. The main parser parses the children as nodes of the imported file.
 */
package garnemex.parsing.baselang.tokens;

import java.io.File;

import garnemex.parsing.baselang.TokenType;
import garnemex.parsing.sourcelocation.SourceRange;

public class SubFileToken extends RangeToken {
	private File file;

	/**
	 * @param file			the imported file, as the source names it
	 * @param sourceRange	the place of the import, so errors about the import point there
	 */
	public SubFileToken(File file, SourceRange sourceRange) {
		super(TokenType.SubFileToken, sourceRange);
		this.file = file;
	}

	public File getFile() {
		return file;
	}
}
