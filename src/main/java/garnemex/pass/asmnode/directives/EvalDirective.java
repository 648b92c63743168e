package garnemex.pass.asmnode.directives;

import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.asmnode.AsmNode;
import garnemex.pass.asmnode.output.SideEffectOnlyOutput;
import garnemex.pass.expressions.stmt.StmtNode;
import garnemex.pass.values.Value;
import garnemex.state.EvaluationState;

/**
 * Runs a statement for its effect: .eval, and the .var and .const declarations. Once the statement
 * gives a known value without errors, the node becomes its side effects (the symbols it set), which
 * later passes replay.
 */
public class EvalDirective extends Directive {
	private StmtNode stmt;

	public EvalDirective(StmtNode stmt, SourceRange range) {
		super(range);
		this.stmt = stmt;
	}

	/**
	 * The node keeps nothing per instance, so copies can share it.
	 */
	@Override
	public AsmNode copy() {
		return this;
	}

	@Override
	public AsmNode executeMetaRegistrations(EvaluationState state) {
		stmt.executeMetaRegistrations(state);
		return this;
	}

	@Override
	public AsmNode executePrepass(EvaluationState state) {
		stmt.executePrepass(state);
		return this;
	}

	@Override
	public AsmNode executePass(EvaluationState state) {
		state.sideeffectMgr.clearFunctionSideOutput();
		Value value = stmt.evaluate(state);
		// A value that is not known yet (e.g. .var x = a label further on) would be replayed as it
		// is, so the statement is evaluated again in the next pass instead.
		if (state.sideeffectMgr.getErrorOrInvalidSideEffectsDuringFunctionEvaluation()
				|| (value != null && value.isInvalidOrInvalidContent()))
			return this;
		return SideEffectOnlyOutput.create(state.sideeffectMgr.getFunctionSideOutput());
	}

	@Override
	public String toString() {
		return "Eval(" + stmt + ")";
	}
}
