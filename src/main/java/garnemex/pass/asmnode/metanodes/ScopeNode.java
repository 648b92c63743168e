package garnemex.pass.asmnode.metanodes;

import garnemex.pass.asmnode.AsmNode;
import garnemex.pass.asmnode.output.reciever.IOutputReciever;
import garnemex.state.EvaluationState;
import garnemex.state.scope.SymbolScope;

/**
 * Runs a body inside a given scope: the scope is current while the body runs each stage, so the
 * body registers and looks up its symbols there, and the caller's scope is current again
 * afterwards. Once a pass leaves the body finished, the body takes this node's place, as a finished
 * node only replays side effects, which don't depend on the scope.
 */
public class ScopeNode extends AsmNode {
	private AsmNode body;
	private SymbolScope scope;

	public ScopeNode(AsmNode body, SymbolScope scope) {
		this.body = body;
		this.scope = scope;
	}

	/**
	 * The copy shares the scope, as the copies of a registered body share its symbols.
	 */
	@Override
	public AsmNode copy() {
		return new ScopeNode(body.copy(), scope);
	}

	@Override
	public AsmNode executeMetaRegistrations(EvaluationState state) {
		SymbolScope outerScope = state.scopeMgr.replaceCurrentScope(scope);
		body = body.executeMetaRegistrations(state);
		state.scopeMgr.setCurrentScope(outerScope);
		return this;
	}

	@Override
	public AsmNode executePrepass(EvaluationState state) {
		SymbolScope outerScope = state.scopeMgr.replaceCurrentScope(scope);
		body = body.executePrepass(state);
		state.scopeMgr.setCurrentScope(outerScope);
		return this;
	}

	@Override
	public AsmNode executePass(EvaluationState state) {
		SymbolScope outerScope = state.scopeMgr.replaceCurrentScope(scope);
		body = body.executePass(state);
		state.scopeMgr.setCurrentScope(outerScope);
		return body.isFinished() ? body : this;
	}

	@Override
	public boolean isFinished() {
		return body.isFinished();
	}

	@Override
	public void deliverOutput(IOutputReciever reciever) {
		body.deliverOutput(reciever);
	}

	@Override
	public String toString() {
		return "ScopeNode(" + body + ")";
	}
}
