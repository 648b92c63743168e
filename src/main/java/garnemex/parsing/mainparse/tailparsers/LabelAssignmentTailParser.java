package garnemex.parsing.mainparse.tailparsers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import garnemex.nonasm.util.functions.Func4;
import garnemex.parsing.baselang.TokenType;
import garnemex.parsing.baselang.tokens.IToken;
import garnemex.parsing.baselang.tokenstreams.ITokenStream;
import garnemex.parsing.baselang.tokenstreams.TokenStreamList;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.asmnode.AsmNode;
import garnemex.pass.expressions.expr.ExprNode;

/**
 * Parses `.label name = expr`: an assignment whose value can't be left out. A `{ }` block after the
 * value is left in the stream, so it becomes the label's scope (as symbol files write it); one in
 * place of the value is a hashtable.
 */
public class LabelAssignmentTailParser extends AssignmentTailParser<AsmNode> {

	public LabelAssignmentTailParser(Func4<IToken, IToken, ExprNode, SourceRange, AsmNode> nodeCreator) {
		super(nodeCreator);
	}

	@Override
	protected TokenStreamList getStatementTokens(ITokenStream tokenStream) throws IOException {
		List<IToken> list = new ArrayList<>();
		while (true) {
			TokenType type = tokenStream.peek().getType();
			// the list holds the name, '=' and the value's first token by then
			if (type == TokenType.CurlyBracketRange && list.size() > 2)
				return new TokenStreamList(list, tokenStream.peek());
			IToken tk = tokenStream.next();
			if (tk.isEos() || type == TokenType.Newline || type == TokenType.Semi)
				return new TokenStreamList(list, tk);
			if (type != TokenType.StdWhitespace)
				list.add(tk);
		}
	}
}
