package garnemex.pass.asmnode.metanodes;

import garnemex.nonasm.util.functions.Func2;
import garnemex.pass.asmnode.AsmNode;
import garnemex.pass.asmnode.output.reciever.IOutputReciever;
import garnemex.state.EvaluationState;
import garnemex.state.namespace.Namespace;
import garnemex.state.scope.SymbolScope;

/**
 * The body of a namespace block. While the body runs, the namespace is the current namespace and
 * its scope the current scope, so the body's macros, functions, segments and symbols are defined
 * and looked up there. The caller's namespace and scope are restored afterwards. Once a pass leaves
 * the body finished, the body takes this node's place.
 */
public class NamespaceNode extends AsmNode {
	private AsmNode body;
	private Namespace namespace;

	public NamespaceNode(AsmNode body, Namespace namespace) {
		this.body = body;
		this.namespace = namespace;
	}

	@Override
	public AsmNode copy() {
		return new NamespaceNode(body.copy(), namespace);
	}

	@Override
	public AsmNode executeMetaRegistrations(EvaluationState state) {
		body = runInside(state, AsmNode::executeMetaRegistrations);
		return this;
	}

	@Override
	public AsmNode executePrepass(EvaluationState state) {
		body = runInside(state, AsmNode::executePrepass);
		return this;
	}

	@Override
	public AsmNode executePass(EvaluationState state) {
		body = runInside(state, AsmNode::executePass);
		return body.isFinished() ? body : this;
	}

	/**
	 * Runs a stage of the body with the namespace and its scope current, then restores the caller's.
	 */
	private AsmNode runInside(EvaluationState state, Func2<AsmNode, EvaluationState, AsmNode> stage) {
		Namespace outerNamespace = state.namespaceMgr.replaceCurrentNamespace(namespace);
		SymbolScope outerScope = state.scopeMgr.replaceCurrentScope(namespace.getScope());
		AsmNode result = stage.apply(body, state);
		state.scopeMgr.setCurrentScope(outerScope);
		state.namespaceMgr.setCurrentNamespace(outerNamespace);
		return result;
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
		return "NamespaceNode(" + namespace + ")";
	}
}
