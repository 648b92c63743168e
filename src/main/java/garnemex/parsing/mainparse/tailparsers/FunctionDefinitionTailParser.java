/*
 * Parses the tail of a function definition: a namespace path, a parenthesised list of argument
 * identifiers, and then either a curly-bracket block or a single body item. Body items come from
 * the injected directive parser, so whoever builds this class decides what kind of node a body
 * element is. The injected creator then turns path, arguments, body list and the directive's
 * source range into the result. A failed step returns null and leaves reporting to the callee that
 * failed.
 */
package garnemex.parsing.mainparse.tailparsers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import garnemex.nonasm.util.functions.Func4;
import garnemex.parsing.baselang.TokenType;
import garnemex.parsing.baselang.tokens.IToken;
import garnemex.parsing.baselang.tokenstreams.ITokenStream;
import garnemex.parsing.mainparse.IDirectiveParser;
import garnemex.parsing.misc.NamespacePathParser;
import garnemex.parsing.script.ExprParser;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.parsing.sourcelocation.misc.StringRangeList;
import garnemex.pass.asmnode.AsmNode;
import garnemex.state.EvaluationState;
import garnemex.state.namespace.NamespacePath;

public class FunctionDefinitionTailParser<INNER_NODE> implements ITailParser<AsmNode> {

    private Func4<NamespacePath, StringRangeList, List<INNER_NODE>, SourceRange, AsmNode> nodeCreator;
    private IDirectiveParser<INNER_NODE> bodyParser;

    public FunctionDefinitionTailParser(IDirectiveParser<INNER_NODE> bodyParser, Func4<NamespacePath, StringRangeList, List<INNER_NODE>, SourceRange, AsmNode> nodeCreator) {
        this.nodeCreator = nodeCreator;
        this.bodyParser = bodyParser;
    }

    @Override
    public AsmNode parse(IToken detectionToken, SourceRange directiveRange, ITokenStream stream, EvaluationState state) throws IOException {
        //Read id
        NamespacePath path = NamespacePathParser.parse(stream, true,state);
        if(path == null)
            return null;

        //Read args
        IToken argsToken = stream.expectTypeSkipWsAndNl(TokenType.ParanthesisRange, state);
        if(argsToken == null)
            return null;
        StringRangeList args = ExprParser.parseOptIdList(argsToken.getChildStream(), state);

        //Read body
        stream.skipWsAndNl();
        // A curly-bracket range selects the block form, whose child stream is parsed to its end;
        // any other token starts a one-item body read straight from the outer stream.
        boolean multiLineFuncDef = stream.peek().getType() == TokenType.CurlyBracketRange;
        List<INNER_NODE> body;
        if(multiLineFuncDef) {
            IToken bodToken = stream.next();
            body = bodyParser.parseAll(bodToken.getChildStream(), state);
        }
        else {
            INNER_NODE node = bodyParser.parse(stream, state);
            if(node == null)
                return null;
            // The single item is wrapped in a list so the creator always gets a list, whichever
            // form was used.
            body = new ArrayList<>();
            body.add(node);
        }

        // The argument list is checked only after the body has been consumed, so when it fails the
        // stream is already past the body.
        if(args == null)
            return null;
        return nodeCreator.apply(path, args, body, directiveRange);
    }

}
