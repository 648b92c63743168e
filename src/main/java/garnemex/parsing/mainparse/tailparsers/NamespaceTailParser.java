/*
 * Parses a namespace tail: a namespace path followed by a mandatory curly-bracket block. Unlike
 * the definition parsers, it accepts no single-item body form. Every directive inside the braces
 * goes through the injected body parser. The creator receives path, body list and directive range.
 */
package garnemex.parsing.mainparse.tailparsers;

import java.io.IOException;
import java.util.List;

import garnemex.nonasm.util.functions.Func3;
import garnemex.parsing.baselang.TokenType;
import garnemex.parsing.baselang.tokens.IToken;
import garnemex.parsing.baselang.tokenstreams.ITokenStream;
import garnemex.parsing.mainparse.IDirectiveParser;
import garnemex.parsing.misc.NamespacePathParser;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.state.EvaluationState;
import garnemex.state.namespace.NamespacePath;

public class NamespaceTailParser<NODE> implements ITailParser<NODE> {

    private Func3<NamespacePath, List<NODE>, SourceRange, NODE> nodeCreator;
    private IDirectiveParser<NODE> bodyParser;

    public NamespaceTailParser(IDirectiveParser<NODE> bodyParser, Func3<NamespacePath, List<NODE>, SourceRange, NODE> nodeCreator) {
        this.nodeCreator = nodeCreator;
        this.bodyParser = bodyParser;
    }

    @Override
    public NODE parse(IToken detectionToken, SourceRange directiveRange, ITokenStream stream, EvaluationState state) throws IOException {

        //Read id
        NamespacePath path = NamespacePathParser.parse(stream, false, state);
        if(path == null)
            return null;

        //Read body
        IToken bodyToken = stream.expectTypeSkipWsAndNl(TokenType.CurlyBracketRange, state);
        if(bodyToken == null)
            return null;
        List<NODE> body = bodyParser.parseAll(bodyToken.getChildStream(), state);

        return nodeCreator.apply(path, body, directiveRange);
    }

}
