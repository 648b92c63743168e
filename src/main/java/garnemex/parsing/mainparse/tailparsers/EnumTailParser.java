package garnemex.parsing.mainparse.tailparsers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import garnemex.nonasm.tools.tuples.Triple;
import garnemex.nonasm.util.functions.Func3;
import garnemex.parsing.baselang.TokenType;
import garnemex.parsing.baselang.tokens.IToken;
import garnemex.parsing.baselang.tokenstreams.ITokenStream;
import garnemex.parsing.baselang.tokenstreams.TokenStreamList;
import garnemex.parsing.script.ExprParser;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.asmnode.AsmNode;
import garnemex.pass.expressions.expr.ExprNode;
import garnemex.state.EvaluationState;

/**
 * Parses `.enum [name] { a, b = 5, c }`. Entries are separated by commas and may span lines; an
 * entry without a value has a null expression (it takes the next counter value). The creator gets
 * the optional name (null when none), the entries as (id, id range, expression) and the range.
 */
public class EnumTailParser implements ITailParser<AsmNode> {
	private Func3<String, List<Triple<String, SourceRange, ExprNode>>, SourceRange, AsmNode> nodeCreator;

	public EnumTailParser(Func3<String, List<Triple<String, SourceRange, ExprNode>>, SourceRange, AsmNode> nodeCreator) {
		this.nodeCreator = nodeCreator;
	}

	@Override
	public AsmNode parse(IToken directiveToken, SourceRange sourceRange, ITokenStream tokenStream, EvaluationState evaluationState) throws IOException {
		String name = null;
		tokenStream.skipWs();
		if (tokenStream.peek().getType() == TokenType.Id)
			name = tokenStream.next().getStringValue();

		IToken bodyToken = tokenStream.expectTypeSkipWsAndNl(TokenType.CurlyBracketRange, evaluationState);
		if (bodyToken == null)
			return null;

		// A bad entry is reported and skipped, so every entry gets checked.
		boolean failed = false;
		List<Triple<String, SourceRange, ExprNode>> entries = new ArrayList<>();
		TokenStreamList body = bodyToken.getChildStream();
		for (;;) {
			body.skipWsAndNl();
			if (body.peek().isEos())
				break;
			TokenStreamList entryTokens = body.getUntilCommaSkipWsAndNl();
			IToken idToken = entryTokens.expectType(TokenType.Id, evaluationState);
			if (idToken == null) {
				failed = true;
				continue;
			}
			ExprNode expr = null;
			if (!entryTokens.peek().isEos()) {
				if (entryTokens.expectType(TokenType.Assign, evaluationState) == null) {
					failed = true;
					continue;
				}
				expr = ExprParser.parse(entryTokens, evaluationState);
				if (expr == null) {
					failed = true;
					continue;
				}
			}
			entries.add(new Triple<>(idToken.getStringValue(), idToken.getSourceRange(), expr));
		}
		if (failed)
			return null;
		return nodeCreator.apply(name, entries, sourceRange);
	}
}
