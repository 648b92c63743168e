package garnemex._65xx;

import java.util.ArrayList;
import java.util.List;

import garnemex.parsing.baselang.TokenCategory;
import garnemex.parsing.baselang.TokenType;
import garnemex.parsing.baselang.tokens.IToken;
import garnemex.parsing.baselang.tokenstreams.TokenStreamList;
import garnemex.parsing.script.ExprParser;
import garnemex.pass.expressions.expr.ExprNode;
import garnemex.state.EvaluationState;

/**
 * Reads the argument of a mnemonic or pseudo command:
 * <pre>
 *   (nothing)     noArgument
 *   #expr         immediate
 *   expr          unresolvedAbsolute   (zeropage, absolute or relative, decided by the node)
 *   expr,x        unresolvedAbsoluteX
 *   expr,y        unresolvedAbsoluteY
 *   (expr)        unresolvedIndirect
 *   (expr,x)      unresolvedIndirectX
 *   (expr),y      indirectZeropageY
 *   expr,expr2    zeropageRelative     (65C02 bbr/bbs: zeropage address, branch target)
 * </pre>
 * A parenthesis followed by more than `,y` is an ordinary expression, e.g. `(2+3)*4`.
 */
public class _65xxArgParser {

    /**
     * Parses the tokens from the stream's position to its end.
     * @return	The argument, or null when an error was reported
     */
    public static _65xxParsedArg parse(TokenStreamList tokenStream, EvaluationState state) {
        TokenStreamList args = withoutWhitespace(tokenStream);
        int size = args.size();

        if (size == 0)
            return new _65xxParsedArg(_65xxArgType.noArgument, null, null);

        IToken first = args.get(0);
        if (first.getType() == TokenType.Hash)
            return withExpr(_65xxArgType.immediate, ExprParser.parse(args, 0, size, state));

        if (first.getType() == TokenType.ParanthesisRange) {
            if (size == 1)
                return parseIndirect(first, state);
            if (size == 3 && args.getType(1) == TokenType.Comma && isRegister(args.get(2), "y")) {
                TokenStreamList inner = withoutWhitespace(first.getChildStream());
                return withExpr(_65xxArgType.indirectZeropageY, ExprParser.parse(inner, -1, inner.size(), state));
            }
        }

        // Ranges are single tokens here, so only a comma outside any bracket is found.
        int commaIdx = -1;
        for (int i = size - 1; i >= 0; i--) {
            if (args.getType(i) == TokenType.Comma) {
                commaIdx = i;
                break;
            }
        }

        if (commaIdx < 0)
            return withExpr(_65xxArgType.unresolvedAbsolute, ExprParser.parse(args, -1, size, state));

        if (commaIdx == size - 2) {
            _65xxArgType indexedType = null;
            if (isRegister(args.get(size - 1), "x"))
                indexedType = _65xxArgType.unresolvedAbsoluteX;
            else if (isRegister(args.get(size - 1), "y"))
                indexedType = _65xxArgType.unresolvedAbsoluteY;

            if (indexedType != null)
                return withExpr(indexedType, ExprParser.parse(args, -1, commaIdx, state));
        }

        // Both halves are parsed before checking, so errors in either are reported.
        ExprNode zpExpr = ExprParser.parse(args, -1, commaIdx, state);
        ExprNode targetExpr = ExprParser.parse(args, commaIdx, size, state);
        if (zpExpr == null || targetExpr == null)
            return null;
        return new _65xxParsedArg(_65xxArgType.zeropageRelative, zpExpr, targetExpr);
    }

    /**
     * A parenthesis that is the whole argument: (expr) or (expr,x).
     */
    private static _65xxParsedArg parseIndirect(IToken paranToken, EvaluationState state) {
        TokenStreamList inner = withoutWhitespace(paranToken.getChildStream());
        int size = inner.size();

        if (size >= 2 && inner.getType(size - 2) == TokenType.Comma && isRegister(inner.get(size - 1), "x"))
            return withExpr(_65xxArgType.unresolvedIndirectX, ExprParser.parse(inner, -1, size - 2, state));

        return withExpr(_65xxArgType.unresolvedIndirect, ExprParser.parse(inner, -1, size, state));
    }

    /**
     * A one-expression argument, or null when the expression failed to parse.
     */
    private static _65xxParsedArg withExpr(_65xxArgType type, ExprNode expr) {
        return expr == null ? null : new _65xxParsedArg(type, expr, null);
    }

    private static boolean isRegister(IToken token, String register) {
        return token.getType() == TokenType.Id && token.isIdIgnoreCase(register);
    }

    /**
     * The rest of the stream as a list without whitespace and newlines, so tokens can be addressed
     * by index. The terminating token is kept for error positions at the end.
     */
    private static TokenStreamList withoutWhitespace(TokenStreamList tokenStream) {
        List<IToken> tokens = new ArrayList<>();
        for (IToken tk = tokenStream.next(); !tk.isEos(); tk = tokenStream.next()) {
            if (tk.getType().getCategory() != TokenCategory.whitespace)
                tokens.add(tk);
        }
        return new TokenStreamList(tokens, tokenStream.getTerminatingToken());
    }
}
