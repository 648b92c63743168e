/*
 * Parses a pseudo-command definition: a namespace path, an optional list of register identifiers
 * separated by colons, and a curly-bracket body. The body directives are parsed in full by the
 * injected sub-parser. They are bundled with the register names into ExecutableDirectives and
 * passed to the creator with the directive range. The pseudoc3x parameter from the evaluation
 * state also permits semicolons as separators.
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
import garnemex.parsing.sourcelocation.misc.StringRange;
import garnemex.parsing.sourcelocation.misc.StringRangeList;
import garnemex.pass.asmnode.AsmNode;
import garnemex.state.EvaluationState;
import garnemex.state.namespace.NamespacePath;
import garnemex.state.scope.ExecutableDirectives;

public class _65xxPseudoCmdDefTailParser implements ITailParser<AsmNode> {

    private Func3<NamespacePath, ExecutableDirectives, SourceRange, AsmNode> nodeCreator;
    private IDirectiveParser<AsmNode> subParser;

    public _65xxPseudoCmdDefTailParser(IDirectiveParser<AsmNode> subParser,
                                       Func3<NamespacePath, ExecutableDirectives, SourceRange, AsmNode> nodeCreator) {
        this.subParser = subParser;
        this.nodeCreator = nodeCreator;
    }


    @Override
    public AsmNode parse(IToken detectionToken, SourceRange directiveRange, ITokenStream stream, EvaluationState state) throws IOException {

        // Read once per call; when set, a semicolon separates register names just as a colon does.
        boolean c3x = state.parameters.pseudoc3x;

        //Read command name
        NamespacePath id = NamespacePathParser.parse(stream, true, state);
        if(id == null)
            return null;

        //Read optional register args
        StringRangeList args = new StringRangeList();
        stream.skipWsAndNl();
        // The loop runs only when an identifier comes first; otherwise parsing goes straight to
        // the body.
        if(stream.peek().getType() == TokenType.Id) {
            for(;;) {
                // After a separator, an identifier is required, so "a:" followed by a brace
                // returns null through the failed expectation.
                IToken idToken = stream.expectTypeSkipWsAndNl(TokenType.Id, state);
                if(idToken == null)
                    return null;
                args.add(new StringRange(idToken.getStringValue(), idToken.getSourceRange()));
                stream.skipWsAndNl();
                TokenType nextType = stream.peek().getType();
                // For example, "cmd a:b {..}" gives [a, b]; with pseudoc3x set, "cmd a;b {..}"
                // gives the same, but without it the semicolon stops the list and the body check
                // then fails.
                if(nextType == TokenType.Colon || (c3x && nextType == TokenType.Semi))
                    stream.next();
                else
                    break;
            }
        }


        //Read body
        IToken bodyToken = stream.expectTypeSkipWsAndNl(TokenType.CurlyBracketRange, state);
        if(bodyToken == null)
            return null;
        List<AsmNode> body = subParser.parseAll(bodyToken.getChildStream(), state);

        ExecutableDirectives execDirectives = new ExecutableDirectives(args, body);
        return nodeCreator.apply(id, execDirectives, directiveRange);
    }
}
