package garnemex.pass.functionnode;

import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.expressions.stmt.StmtNode;
import garnemex.state.EvaluationState;

/**
 * .eval, .var and .const in a function body: registers the statement's symbols in the body's
 * scope and evaluates it each time the body runs.
 */
public class EvalFDirective extends FunctionDirective {

	private StmtNode stmt;

	public EvalFDirective(StmtNode stmt, SourceRange range) {
		super(range);
		this.stmt = stmt;
	}

	@Override
	public FunctionNode executeMetaRegistrations(EvaluationState state) {
		stmt.executeMetaRegistrations(state);
		return this;
	}

	@Override
	public FunctionNode executePrepass(EvaluationState state) {
		stmt.executePrepass(state);
		return this;
	}

	@Override
	public void executeFunctionPass(EvaluationState state) {
		stmt.evaluate(state);
	}

}
