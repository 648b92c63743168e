package garnemex.parsing.preprocessor.directives;

import java.io.IOException;

import garnemex.parsing.baselang.tokens.IToken;
import garnemex.parsing.baselang.tokenstreams.TokenStreamList;

/**
 * A preprocessor directive such as #define or #import, registered with the PreProcessor under its
 * name including the '#'.
 */
public interface IPreProcessorDirective {

	/**
	 * Runs the directive, also inside skipped text, so that each directive can keep the #if
	 * nesting right and decide itself what it does there.
	 * @param directiveToken	an Id token whose value is the directive's name with the '#', spanning
	 * 							from the '#' to the name
	 * @param directive			the rest of the line without whitespace
	 */
	public void executeDirective(IToken directiveToken, TokenStreamList directive) throws IOException;
}
