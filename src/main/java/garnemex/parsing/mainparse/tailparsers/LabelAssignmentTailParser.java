package garnemex.parsing.mainparse.tailparsers;

import garnemex.nonasm.util.functions.Func4;
import garnemex.parsing.baselang.tokens.IToken;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.asmnode.AsmNode;
import garnemex.pass.expressions.expr.ExprNode;

/**
 * Parses `.label name = expr`: an assignment whose value can't be left out.
 */
public class LabelAssignmentTailParser extends AssignmentTailParser<AsmNode> {

	public LabelAssignmentTailParser(Func4<IToken, IToken, ExprNode, SourceRange, AsmNode> nodeCreator) {
		super(nodeCreator);
	}
}
