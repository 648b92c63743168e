/*
 * Takes the tokens up to ';' or a newline, requires the first one to be a string literal and
 * passes its text to the creator.
 */
package garnemex.parsing.mainparse.tailparsers;

import java.io.IOException;

import garnemex.nonasm.util.functions.Func2;
import garnemex.parsing.baselang.TokenType;
import garnemex.parsing.baselang.tokens.IToken;
import garnemex.parsing.baselang.tokens.TokenUtil;
import garnemex.parsing.baselang.tokenstreams.ITokenStream;
import garnemex.parsing.baselang.tokenstreams.TokenStreamList;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.state.EvaluationState;

/**
 * Parses a directive whose argument is one string literal, e.g. `.plugin "my.package.MyPlugin"`.
 * The node takes the text itself, so no expression is allowed.
 */
public class StringBodyParser<NODE> implements ITailParser<NODE> {
	private Func2<String, SourceRange, NODE> nodeCreator;

	public StringBodyParser(Func2<String, SourceRange, NODE> nodeCreator) {
		this.nodeCreator = nodeCreator;
	}

	@Override
	public NODE parse(IToken directiveToken, SourceRange sourceRange, ITokenStream tokenStream, EvaluationState evaluationState) throws IOException {
		TokenStreamList tokens = tokenStream.getUntilSemiOrNlSkipWs();
		// When the first token is not a string, such as an identifier or a number, this gives null
		// and the directive yields no node.
		IToken stringToken = tokens.expectType(TokenType.StringQuote, evaluationState);
		if (stringToken == null)
			return null;
		// Extra tokens after the string, as in `.plugin "a" + "b"`, are reported, but the node is
		// still built from the first string alone, "a".
		TokenUtil.addErrorOnExtraTokens(tokens, evaluationState);
		return nodeCreator.apply((String) stringToken.getValue(), sourceRange);
	}
}
