package garnemex.pass.functionnode;

import garnemex.state.EvaluationState;
import garnemex.state.scope.SymbolScope;

/**
 * A { } block in a function body. Its body gets its own scope, so the symbols it declares are
 * not seen after the block and may reuse names of the enclosing body. The scope has no symbol
 * table of its own: the values stay in the function's table, on the page of the current call.
 */
public class BracketScopeFDirective extends FunctionNode {

	private FunctionNode body;
	private SymbolScope scope;

	public BracketScopeFDirective(FunctionNode body) {
		this.body = body;
	}

	@Override
	public FunctionNode executeMetaRegistrations(EvaluationState state) {
		SymbolScope outerScope = state.scopeMgr.getCurrentScope();
		scope = new SymbolScope(outerScope, null);
		state.scopeMgr.setCurrentScope(scope);
		body = body.executeMetaRegistrations(state);
		state.scopeMgr.setCurrentScope(outerScope);
		return this;
	}

	@Override
	public FunctionNode executePrepass(EvaluationState state) {
		state.scopeMgr.setCurrentScope(scope);
		body = body.executePrepass(state);
		state.scopeMgr.setCurrentScope(scope.getParent());
		return this;
	}

	@Override
	public void executeFunctionPass(EvaluationState state) {
		// Symbols were resolved in the prepass, so running the body needs no scope switch.
		body.executeFunctionPass(state);
	}

}
