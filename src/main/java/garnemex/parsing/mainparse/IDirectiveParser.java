package garnemex.parsing.mainparse;

import java.io.IOException;
import java.util.List;

import garnemex.parsing.baselang.tokenstreams.ITokenStream;
import garnemex.state.EvaluationState;

/**
 * Parses statements from a token stream into nodes of type T.
 */
public interface IDirectiveParser<T> {
	/**
	 * Parses one statement; null when it gave no node (an empty statement or an error).
	 */
	public T parse(ITokenStream tokenStream, EvaluationState state) throws IOException;

	/**
	 * Parses statements until the stream ends.
	 */
	public List<T> parseAll(ITokenStream tokenStream, EvaluationState state) throws IOException;
}
