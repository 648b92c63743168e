package garnemex.parsing.mainparse.tailparsers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import garnemex.nonasm.util.functions.Func4;
import garnemex.parsing.baselang.TokenType;
import garnemex.parsing.baselang.tokens.IToken;
import garnemex.parsing.baselang.tokenstreams.ITokenStream;
import garnemex.parsing.baselang.tokenstreams.TokenStreamList;
import garnemex.parsing.misc.ParameterMap;
import garnemex.parsing.script.ExprParser;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.state.EvaluationState;

/**
 * Parses a disk image: an optional disk writer name, the disk's parameter map and a braced,
 * comma-separated list of file parameter maps.
 * <pre>
 *   .disk [filename="game.d64", name="GAME", id="2024!"] {
 *       [name="GAME", type="prg", segments="Code"],
 *       [name="DATA", type="prg", segments="Data"]
 *   }
 * </pre>
 * The creator gets the writer name (null for the default writer), the disk parameters, the file
 * parameters and the range.
 */
public class DiskTailParser<NODE> implements ITailParser<NODE> {
	private Func4<String, ParameterMap, List<ParameterMap>, SourceRange, NODE> nodeCreator;

	public DiskTailParser(Func4<String, ParameterMap, List<ParameterMap>, SourceRange, NODE> nodeCreator) {
		this.nodeCreator = nodeCreator;
	}

	@Override
	public NODE parse(IToken directiveToken, SourceRange sourceRange, ITokenStream tokenStream, EvaluationState evaluationState) throws IOException {
		String writerName = null;
		tokenStream.skipWs();
		if (tokenStream.peek().getType() == TokenType.Id)
			writerName = tokenStream.next().getStringValue();

		IToken diskParamToken = tokenStream.expectTypeSkipWs(TokenType.SquareBracketRange, evaluationState);
		if (diskParamToken == null)
			return null;
		ParameterMap diskParams = ExprParser.parseParametersMap(diskParamToken.getChildStream(), evaluationState, diskParamToken.getSourceRange());

		IToken bodyToken = tokenStream.expectTypeSkipWsAndNl(TokenType.CurlyBracketRange, evaluationState);
		if (bodyToken == null)
			return null;

		// A bad entry is reported and skipped, so every entry gets checked.
		boolean failed = false;
		List<ParameterMap> fileParams = new ArrayList<>();
		TokenStreamList body = bodyToken.getChildStream();
		for (;;) {
			body.skipWsAndNl();
			if (body.peek().isEos())
				break;
			TokenStreamList entryTokens = body.getUntilCommaSkipWsAndNl();
			IToken fileParamToken = entryTokens.expectType(TokenType.SquareBracketRange, evaluationState);
			if (fileParamToken == null || !entryTokens.peek().expectEos(evaluationState)) {
				failed = true;
				continue;
			}
			fileParams.add(ExprParser.parseParametersMap(fileParamToken.getChildStream(), evaluationState, fileParamToken.getSourceRange()));
		}
		if (failed)
			return null;
		return nodeCreator.apply(writerName, diskParams, fileParams, sourceRange);
	}
}
