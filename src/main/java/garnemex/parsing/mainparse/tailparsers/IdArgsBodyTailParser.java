/*
 * Parses a directive tail shaped as a plain identifier, a parenthesised identifier list and a body
 * that is either a curly-bracket block or one item. The flow is the same as in
 * FunctionDefinitionTailParser, except that the name is a single Id token rather than a namespace
 * path. The injected body parser supplies the body elements, and the injected creator builds the
 * final node from id, argument names, body and directive range. A failing step returns null.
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
import garnemex.parsing.script.ExprParser;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.parsing.sourcelocation.misc.StringRangeList;
import garnemex.pass.asmnode.AsmNode;
import garnemex.state.EvaluationState;

public class IdArgsBodyTailParser<INNER_NODE> implements ITailParser<AsmNode> {

    private Func4<String, StringRangeList, List<INNER_NODE>, SourceRange, AsmNode> nodeCreator;
    private IDirectiveParser<INNER_NODE> bodyParser;

    public IdArgsBodyTailParser(IDirectiveParser<INNER_NODE> bodyParser, Func4<String, StringRangeList, List<INNER_NODE>, SourceRange, AsmNode> nodeCreator) {
        this.nodeCreator = nodeCreator;
        this.bodyParser = bodyParser;
    }


    @Override
    public AsmNode parse(IToken detectionToken, SourceRange directiveRange, ITokenStream stream, EvaluationState state) throws IOException {
        //Read id
        IToken idToken = stream.expectTypeSkipWsAndNl(TokenType.Id, state);
        if(idToken == null)
            return null;
        // The name is the token value's string form and cannot be qualified; "a.b" would not pass
        // the Id check.
        String id = idToken.getValue().toString();

        //Read args
        IToken argsToken = stream.expectTypeSkipWsAndNl(TokenType.ParanthesisRange, state);
        if(argsToken == null)
            return null;
        StringRangeList args = ExprParser.parseOptIdList(argsToken.getChildStream(), state);

        //Read body
        stream.skipWsAndNl();
        // A curly-bracket token takes the block form, whose whole child stream is parsed; anything
        // else means a single body item taken from the outer stream.
        boolean multiLineFuncDef = stream.peek().getType() == TokenType.CurlyBracketRange;
        List<INNER_NODE> body;
        if(multiLineFuncDef) {
            IToken bodToken = stream.next();
            body = bodyParser.parseAll(bodToken.getChildStream(), state);
        }
        else {
            INNER_NODE bodyNode = bodyParser.parse(stream, state);
            if(bodyNode == null)
                return null;
            body = new ArrayList<>();
            body.add(bodyNode);
        }

        // Arguments are checked last, so the body tokens have already been consumed when null is
        // returned for a bad argument list.
        if(args == null)
            return null;
        return nodeCreator.apply(id, args, body, directiveRange);
    }

}
