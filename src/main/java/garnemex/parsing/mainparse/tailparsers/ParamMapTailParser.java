package garnemex.parsing.mainparse.tailparsers;

import java.io.IOException;

import garnemex.common.diagnostics.AsmError;
import garnemex.nonasm.util.functions.Func2;
import garnemex.parsing.baselang.TokenType;
import garnemex.parsing.baselang.tokens.IToken;
import garnemex.parsing.baselang.tokenstreams.ITokenStream;
import garnemex.parsing.baselang.tokenstreams.TokenStreamList;
import garnemex.parsing.misc.ParameterMap;
import garnemex.parsing.script.ExprParser;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.state.EvaluationState;

public class ParamMapTailParser<NODE> implements ITailParser<NODE> {

    private Func2<ParameterMap, SourceRange, NODE> nodeCreator;

    public ParamMapTailParser(Func2<ParameterMap, SourceRange, NODE> nodeCreator) {
        this.nodeCreator = nodeCreator;
    }

    @Override
    public NODE parse(IToken detectionToken, SourceRange directiveRange, ITokenStream stream, EvaluationState state) throws IOException {
        // Parses a tail made of one square-bracket parameter map on the rest of the line, which
        // ends at a semicolon or newline. Any tokens after the bracket are reported as an error,
        // but parsing still continues. The bracket's contents become a ParameterMap, which the
        // creator combines with the directive range.
        TokenStreamList afterIdTokens = stream.getUntilSemiOrNlSkipWs();
        afterIdTokens.skipWs();

        IToken paramToken = afterIdTokens.expectType(TokenType.SquareBracketRange, state);
        if(paramToken == null)
            return null;
        // Extra tokens only add a diagnostic and do not return null, so a node can still be built
        // from a line with trailing tokens.
        IToken tooManyToken = afterIdTokens.nextSkipWs();
        if(!tooManyToken.isEos())
        {
            state.diagnosticMgr.add(new AsmError("Invalid extra tokens",  tooManyToken.getSourceRange()));
        }
        // The bracket token's range is passed along with its child tokens.
        ParameterMap paramsMap = ExprParser.parseParametersMap(paramToken.getChildStream(), state, paramToken.getSourceRange());
        if(paramsMap == null)
            return null;
        return nodeCreator.apply(paramsMap, directiveRange);
    }
}
