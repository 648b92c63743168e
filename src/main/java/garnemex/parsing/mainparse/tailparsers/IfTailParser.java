/*
 * Parses an if/else tail: a parenthesised condition expression, a then-body, and an optional else
 * keyword followed by an else-body. Both bodies come from the same injected sub-parser. Missing
 * bodies are reported against the whole directive's range. The creator receives condition,
 * then-node, else-node and range.
 */
package garnemex.parsing.mainparse.tailparsers;

import java.io.IOException;

import garnemex.common.diagnostics.AsmError;
import garnemex.nonasm.util.functions.Func4;
import garnemex.parsing.baselang.TokenType;
import garnemex.parsing.baselang.tokens.IToken;
import garnemex.parsing.baselang.tokenstreams.ITokenStream;
import garnemex.parsing.mainparse.IDirectiveParser;
import garnemex.parsing.script.ExprParser;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.expressions.expr.ExprNode;
import garnemex.state.EvaluationState;

public class IfTailParser<NODE> implements ITailParser<NODE>
{
    private Func4<ExprNode, NODE, NODE, SourceRange, NODE> nodeCreator;
    private IDirectiveParser<NODE> subParser;

    public IfTailParser(IDirectiveParser<NODE> subParser, Func4<ExprNode, NODE, NODE, SourceRange, NODE> nodeCreator)
    {
        this.nodeCreator = nodeCreator;
        this.subParser = subParser;
    }

    @Override
    public NODE parse(IToken detectionToken, SourceRange directiveRange, ITokenStream stream, EvaluationState state) throws IOException
    {
        //Read condition expression
        IToken paranToken = stream.expectTypeSkipWs(TokenType.ParanthesisRange, state);
        if(paranToken == null)
            return null;
        ExprNode expr = ExprParser.parse(paranToken.getChildStream(), state);
        if(expr == null)
            return null;

        //Read body
        NODE thenNode = subParser.parse(stream, state);
        if(thenNode == null)
        {
            state.diagnosticMgr.add(new AsmError("If without body", directiveRange));
            return null;
        }
        // Stays null when there is no else branch, so the creator must accept a null else-node.
        NODE elseNode = null;

        //Read else
        stream.skipWsAndNl();
        IToken nameToken = stream.peek();
        if(nameToken.isId("else")) {
            // The else token is consumed before the else-body is parsed, so the sub-parser never
            // sees the keyword.
            stream.next();

            elseNode = subParser.parse(stream, state);
            if(elseNode == null)
            {
                state.diagnosticMgr.add(new AsmError("Else without body", directiveRange));
                return null;
            }
        }
        return nodeCreator.apply(expr, thenNode, elseNode, directiveRange);
    }


}
