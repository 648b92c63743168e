/*
 * Parses an import tail made of everything up to the next semicolon or newline. The first token
 * must be an identifier that names an import kind registered through addType, and the rest is an
 * optional comma-separated expression list. The creator registered for that kind receives the
 * expressions and the directive range. An unregistered name is reported at the name token.
 */
package garnemex.parsing.mainparse.tailparsers;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

import garnemex.common.diagnostics.AsmError;
import garnemex.parsing.baselang.TokenType;
import garnemex.parsing.baselang.tokens.IToken;
import garnemex.parsing.baselang.tokenstreams.ITokenStream;
import garnemex.parsing.baselang.tokenstreams.TokenStreamList;
import garnemex.parsing.script.ExprParser;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.asmnode.AsmNode;
import garnemex.pass.expressions.expr.ExprNode;
import garnemex.state.EvaluationState;

public class ImportTailParser implements ITailParser<AsmNode> {

    /**
     * Keys are matched exactly against the name token's string; calling addType again with the
     * same name replaces the earlier creator.
     */
    private Map<String, BiFunction<List<ExprNode>, SourceRange, AsmNode>> nodeCreatorMap = new HashMap<>();

    public ImportTailParser addType(String name, BiFunction<List<ExprNode>, SourceRange, AsmNode> nodeCreator) {
        nodeCreatorMap.put(name, nodeCreator);
        // Returns this so that several kinds can be registered in one chained expression.
        return this;
    }

    @Override
    public AsmNode parse(IToken detectionToken, SourceRange directiveRange, ITokenStream stream, EvaluationState state) throws IOException {
        //Read arguments
        TokenStreamList argumentsStream = stream.getUntilSemiOrNlSkipWs();
        //Ensure argument starts with an id
        IToken nameToken = argumentsStream.expectType(TokenType.Id, state);
        if(nameToken == null)
            return null;
        String name = nameToken.getStringValue();
        BiFunction<List<ExprNode>, SourceRange, AsmNode> nodeCreator = nodeCreatorMap.get(name);
        if(nodeCreator == null)
        {
            state.diagnosticMgr.add(new AsmError("Invalid argument",  nameToken.getSourceRange()));
            return null;
        }
        //Read comma-separated expression list
        List<ExprNode> args = ExprParser.parseOptExprList(argumentsStream, state);
        if(args == null)
            return null;
        return nodeCreator.apply(args, directiveRange);
    }
}
