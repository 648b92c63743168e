/*
 * Evaluates a message and prints it to the log, indented, on each pass that runs it. Once a pass
 * completes without error or invalid side effects, it records the message as a print side effect
 * and replaces itself with that output.
 */
package garnemex.pass.asmnode.directives;

import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.asmnode.AsmNode;
import garnemex.pass.asmnode.output.SideEffectOnlyOutput;
import garnemex.pass.expressions.expr.ExprNode;
import garnemex.pass.sideeffect.SEPrintNow;
import garnemex.state.EvaluationState;

public class PrintNowDirective extends Directive {
	/**
	 * Prefix placed before every printed message.
	 */
	private final static String indent = "   ";
	
	private ExprNode msgExpr;
	
	public PrintNowDirective(ExprNode msgExpr, SourceRange range) {
		super(range);
		this.msgExpr = msgExpr;
	}

	@Override
	public AsmNode copy() {
		return this;
	}

	@Override
	public AsmNode executeMetaRegistrations(EvaluationState state) {
		return this;
	}

	@Override
	public AsmNode executePrepass(EvaluationState state) {
		msgExpr.executePrepass(state);
		return this;
	}

	@Override
	public AsmNode executePass(EvaluationState state) {
		state.sideeffectMgr.clearFunctionSideOutput();
		String msg = indent + msgExpr.evaluate(state).getString(range);
		state.log.println(msg);
		// After an invalid or failed evaluation, the node is kept and prints again on the next
		// pass; the side effect is recorded only from a pass without such problems.
		if(state.sideeffectMgr.getErrorOrInvalidSideEffectsDuringFunctionEvaluation())
			return this;
		state.sideeffectMgr.addSideEffect(new SEPrintNow(msg));
		return new SideEffectOnlyOutput(state.sideeffectMgr.getFunctionSideOutput());
	}
}
