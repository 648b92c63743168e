/*
 * Function-body directive that prints an evaluated message during function evaluation. It writes
 * the message, prefixed by a three-space indent, to the state's log and also records the same text
 * as an SEPrintNow side effect. Meta registration does nothing, and the prepass only prepasses the
 * message expression.
 */
package garnemex.pass.functionnode;

import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.expressions.expr.ExprNode;
import garnemex.pass.sideeffect.SEPrintNow;
import garnemex.state.EvaluationState;

public class PrintNowFDirective extends FunctionDirective {

	private static final String indent = "   ";

	// Attributes
	private ExprNode msgExpr;

	// Constructor
	
	public PrintNowFDirective(ExprNode msgExpr, SourceRange range) {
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
		String msg = indent + msgExpr.evaluate(state).getString(range);
		state.log.println(msg);
		state.sideeffectMgr.addSideEffect(new SEPrintNow(msg));
	}

}
