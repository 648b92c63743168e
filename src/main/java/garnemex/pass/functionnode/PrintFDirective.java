package garnemex.pass.functionnode;

import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.expressions.expr.ExprNode;
import garnemex.state.EvaluationState;

/**
 * .print in a function body: adds the message to the text output of the node that called the
 * function. It is printed after assembly, only for the pass in which that node is done (unlike
 * .printnow, which writes to the log each time).
 */
public class PrintFDirective extends FunctionDirective {

	private static final String indent = "   ";

	// Attributes
	private ExprNode msgExpr;

	// Constructor

	public PrintFDirective(ExprNode msgExpr, SourceRange range) {
		super(range);
		this.msgExpr = msgExpr;
	}

	@Override
	public FunctionNode executeMetaRegistrations(EvaluationState state) {
		return this;
	}

	@Override
	public FunctionNode executePrepass(EvaluationState state) {
		msgExpr.executePrepass(state);
		return this;
	}

	@Override
	public void executeFunctionPass(EvaluationState state) {
		// Indented like .printnow. The text is recorded as side output; if something in this
		// evaluation was unknown, the caller discards that output and evaluates again, so only the
		// final text is printed.
		String msg = indent + msgExpr.evaluate(state).getString(range);
		state.sideeffectMgr.addTextOutput(msg);
	}

}
