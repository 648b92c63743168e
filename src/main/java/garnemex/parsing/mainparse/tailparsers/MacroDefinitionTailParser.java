/*
 * Parses the tail of a macro definition: a namespace path, a parenthesised identifier list, and a
 * body that is either a curly-bracket block or a single node. It follows the same steps as the
 * function definition parser, but body elements are fixed to AsmNode. The injected parser reads
 * the body, and the injected creator builds the result from path, arguments, body and directive
 * range. A failed step returns null.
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

public class MacroDefinitionTailParser implements ITailParser<AsmNode> {

    private Func4<NamespacePath, StringRangeList, List<AsmNode>, SourceRange, AsmNode> nodeCreator;
    /**
     * Parses body directives, either all of a block's child stream or one directive from the outer
     * stream.
     */
    private IDirectiveParser<AsmNode> bodyParser;

    public MacroDefinitionTailParser(IDirectiveParser<AsmNode> bodyParser, Func4<NamespacePath, StringRangeList, List<AsmNode>, SourceRange, AsmNode> nodeCreator) {
        this.nodeCreator = nodeCreator;
        this.bodyParser = bodyParser;
    }


    @Override
    public AsmNode parse(IToken detectionToken, SourceRange directiveRange, ITokenStream stream, EvaluationState state) throws IOException {
        //Read id
        NamespacePath path = NamespacePathParser.parse(stream, true, state);
        if(path == null)
            return null;

        //Read args
        IToken argsToken = stream.expectTypeSkipWsAndNl(TokenType.ParanthesisRange, state);
        if(argsToken == null)
            return null;
        StringRangeList args = ExprParser.parseOptIdList(argsToken.getChildStream(), state);

        //Read body
        stream.skipWsAndNl();
        // A curly-bracket range means a multi-line body whose child stream is fully parsed;
        // otherwise exactly one node is read from the current stream.
        boolean multiLineFuncDef = stream.peek().getType() == TokenType.CurlyBracketRange;
        List<AsmNode> body;
        if(multiLineFuncDef) {
            IToken bodToken = stream.next();
            body = bodyParser.parseAll(bodToken.getChildStream(), state);
        }
        else {
            AsmNode node = bodyParser.parse(stream, state);
            if(node == null)
                return null;
            // A one-node body is still handed over as a list, so the creator handles both forms
            // alike.
            body = new ArrayList<>();
            body.add(node);
        }

        // The argument list is verified only here, after the body has been read, so a bad argument
        // list still consumes the body.
        if(args == null)
            return null;

        return nodeCreator.apply(path, args, body, directiveRange);
    }


}
