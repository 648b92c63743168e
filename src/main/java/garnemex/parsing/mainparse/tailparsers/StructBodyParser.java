/*
 * Parses a struct tail: a namespace path followed by a curly-bracket block that holds an
 * identifier list of field names. The creator gets path, field identifiers and directive range.
 * Any failure returns null.
 */
package garnemex.parsing.mainparse.tailparsers;

import java.io.IOException;

import garnemex.nonasm.util.functions.Func3;
import garnemex.parsing.baselang.TokenType;
import garnemex.parsing.baselang.tokens.IToken;
import garnemex.parsing.baselang.tokenstreams.ITokenStream;
import garnemex.parsing.misc.NamespacePathParser;
import garnemex.parsing.script.ExprParser;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.parsing.sourcelocation.misc.StringRangeList;
import garnemex.pass.asmnode.AsmNode;
import garnemex.state.EvaluationState;
import garnemex.state.namespace.NamespacePath;

public class StructBodyParser implements ITailParser<AsmNode> {

    private Func3<NamespacePath, StringRangeList, SourceRange, AsmNode> nodeCreator;

    public StructBodyParser(Func3<NamespacePath, StringRangeList, SourceRange, AsmNode> nodeCreator) {
        this.nodeCreator = nodeCreator;
    }


    @Override
    public AsmNode parse(IToken detectionToken, SourceRange directiveRange, ITokenStream stream, EvaluationState state) throws IOException {

        //Read id
        NamespacePath id = NamespacePathParser.parse(stream, true, state);
        if(id == null)
            return null;
        // Newlines are skipped first, so the brace may follow on a new line even though the next
        // call skips only whitespace.
        stream.skipWsAndNl();
        //Read body
        IToken bodyToken = stream.expectTypeSkipWs(TokenType.CurlyBracketRange, state);
        if(bodyToken == null)
            return null;
        // Field names are read from the brace's child stream only, so the outer stream continues
        // after the closing brace.
        StringRangeList fieldIds = ExprParser.parseOptIdList(bodyToken.getChildStream(), state);
        if(fieldIds == null)
            return null;
        return nodeCreator.apply(id, fieldIds, directiveRange);
    }

}
