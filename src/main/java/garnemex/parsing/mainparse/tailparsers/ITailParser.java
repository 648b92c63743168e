package garnemex.parsing.mainparse.tailparsers;

import java.io.IOException;

import garnemex.parsing.baselang.tokens.IToken;
import garnemex.parsing.baselang.tokenstreams.ITokenStream;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.state.EvaluationState;

/**
 * Parses what follows a directive's or mnemonic's name and builds its node.
 */
public interface ITailParser<T> {
	/**
	 * @param nameToken	The token of the name, already read
	 * @param range		The range of the name (with its dot, for a directive)
	 * @return	The node, or null when an error was reported
	 */
	public T parse(IToken nameToken, SourceRange range, ITokenStream tokenStream, EvaluationState state) throws IOException;
}
