package garnemex.pass.functionnode;

import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.expressions.expr.ExprNode;
import garnemex.pass.values.Value;
import garnemex.state.EvaluationState;
import garnemex.state.scope.SymbolScope;

/**
 * .if in a function body: runs the then-body or, if there is one, the else-body. Each body gets its
 * own scope (sharing the function's symbol table), so both may declare the same names.
 */
public class IfFDirective extends FunctionDirective {

	// Attributes
	private ExprNode condition;
	private FunctionNode thenBody;
	private FunctionNode elseBody;

	// Meta Registration
	private SymbolScope thenScope;
	private SymbolScope elseScope;

	/**
	 * elseBody is null when there is no else branch.
	 */
	public IfFDirective(ExprNode condition, FunctionNode thenBody, FunctionNode elseBody, SourceRange range) {
		super(range);
		this.condition = condition;
		this.thenBody = thenBody;
		this.elseBody = elseBody;
	}

	@Override
	public FunctionNode executeMetaRegistrations(EvaluationState state) {
		SymbolScope outerScope = state.scopeMgr.getCurrentScope();

		thenScope = new SymbolScope(outerScope, null);
		state.scopeMgr.setCurrentScope(thenScope);
		thenBody = thenBody.executeMetaRegistrations(state);

		if(elseBody != null) {
			elseScope = new SymbolScope(outerScope, null);
			state.scopeMgr.setCurrentScope(elseScope);
			elseBody = elseBody.executeMetaRegistrations(state);
		}

		state.scopeMgr.setCurrentScope(outerScope);
		return this;
	}

	@Override
	public FunctionNode executePrepass(EvaluationState state) {
		// The condition belongs to the enclosing scope.
		condition.executePrepass(state);

		SymbolScope outerScope = state.scopeMgr.getCurrentScope();
		state.scopeMgr.setCurrentScope(thenScope);
		thenBody = thenBody.executePrepass(state);
		if(elseBody != null) {
			state.scopeMgr.setCurrentScope(elseScope);
			elseBody = elseBody.executePrepass(state);
		}
		state.scopeMgr.setCurrentScope(outerScope);
		return this;
	}

	@Override
	public void executeFunctionPass(EvaluationState state) {
		Value cond = condition.evaluate(state);
		// As in the error-if directive, a condition that is not known yet runs neither body and
		// marks the side effects as invalid, so the caller is evaluated again in a later pass.
		if(cond.isInvalid()) {
			state.sideeffectMgr.setInvalidSideEffectsDuringFunctionEvaluation();
			return;
		}
		if(cond.getBoolean(range)) {
			thenBody.executeFunctionPass(state);
		}
		else if(elseBody != null) {
			elseBody.executeFunctionPass(state);
		}
	}

}
