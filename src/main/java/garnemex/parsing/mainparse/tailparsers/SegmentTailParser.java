/*
 * Parses a segment-style tail from the rest of the line: a namespace path, an optional
 * square-bracket parameter map, and an optional trailing expression. When the parser is built as
 * definition-only, no expression is ever parsed. The creator gets path, expression, parameter map
 * and directive range, and an absent part is passed as null.
 */
package garnemex.parsing.mainparse.tailparsers;

import java.io.IOException;

import garnemex.nonasm.util.functions.Func4;
import garnemex.parsing.baselang.TokenType;
import garnemex.parsing.baselang.tokens.IToken;
import garnemex.parsing.baselang.tokenstreams.ITokenStream;
import garnemex.parsing.baselang.tokenstreams.TokenStreamList;
import garnemex.parsing.misc.NamespacePathParser;
import garnemex.parsing.misc.ParameterMap;
import garnemex.parsing.script.ExprParser;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.expressions.expr.ExprNode;
import garnemex.state.EvaluationState;
import garnemex.state.namespace.NamespacePath;

public class SegmentTailParser<NODE> implements ITailParser<NODE> {

    private Func4<NamespacePath, ExprNode, ParameterMap, SourceRange, NODE> nodeCreator;
    /**
     * When true, any tokens after the path and optional parameters are left unread and the
     * expression is always null.
     */
    private boolean isDefOnly;

    public SegmentTailParser(boolean isDefOnly, Func4<NamespacePath, ExprNode, ParameterMap, SourceRange, NODE> nodeCreator) {
        this.isDefOnly = isDefOnly;
        this.nodeCreator = nodeCreator;
    }

    @Override
    public NODE parse(IToken detectionToken, SourceRange directiveRange, ITokenStream stream, EvaluationState state) throws IOException {
            /*
            .fsdoc
            .fsdoc "buh"
            .fsdoc['iet', "fisk": "foo"] "buh"
             */

        TokenStreamList afterIdTokens = stream.getUntilSemiOrNlSkipWs();
        //Read id
        NamespacePath namespacePath = NamespacePathParser.parse(afterIdTokens, true, state);
        if(namespacePath == null)
            return null;
        ParameterMap paramsMap = null;
        //Read optional parameters
        afterIdTokens.skipWs();
        IToken paramToken = afterIdTokens.peek();
        // Parameters are recognised only when a square bracket comes directly after the path,
        // ignoring whitespace; the peeked token is consumed only in that case.
        if(paramToken.getType() == TokenType.SquareBracketRange)
        {
            afterIdTokens.next();
            paramsMap = ExprParser.parseParametersMap(paramToken.getChildStream(), state, paramToken.getSourceRange());
            if(paramsMap == null)
                return null;
        }

        afterIdTokens.skipWs();
        IToken exprToken = afterIdTokens.peek();
        ExprNode exprNode = null;
        // An expression is parsed only when not definition-only and the line has more tokens. For
        // example, "x [a] 5" yields an expression for 5, while "x [a]" yields null.
        if(!(isDefOnly || exprToken.isEos()))
        {
            exprNode = ExprParser.parse(afterIdTokens, state);
            if(exprNode == null)
                return null;
        }
        // paramsMap and exprNode are null when the brackets or the expression are absent.
        return nodeCreator.apply(namespacePath, exprNode, paramsMap, directiveRange);

    }
}
