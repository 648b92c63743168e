package garnemex.pass.asmnode.directives;

import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.asmnode.AsmNode;
import garnemex.pass.asmnode.output.SideEffectOnlyOutput;
import garnemex.pass.expressions.expr.ExprNode;
import garnemex.pass.values.Value;
import garnemex.state.EvaluationState;

/**
 * Prints a message after assembly (unlike .printnow, which writes to the log in every pass that
 * reaches it). The message is kept as text output once it can be evaluated, so the value printed
 * is the final one.
 */
public class PrintDirective extends Directive {
	private final static String indent = "   ";

	private ExprNode msgExpr;

	public PrintDirective(ExprNode msgExpr, SourceRange range) {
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
		Value msg = msgExpr.evaluate(state);
		// A message that is not known yet is evaluated again in the next pass.
		if (msg.isInvalid() || state.sideeffectMgr.getErrorOrInvalidSideEffectsDuringFunctionEvaluation())
			return this;
		// Indented like .printnow.
		state.sideeffectMgr.addTextOutput(indent + msg.getString(range));
		return SideEffectOnlyOutput.create(state.sideeffectMgr.getFunctionSideOutput());
	}
}
