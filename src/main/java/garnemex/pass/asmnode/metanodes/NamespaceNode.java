package garnemex.pass.asmnode.metanodes;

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
		Namespace outerNamespace = state.namespaceMgr.replaceCurrentNamespace(namespace);
		SymbolScope outerScope = state.scopeMgr.replaceCurrentScope(namespace.getScope());
		body = body.executeMetaRegistrations(state);
		state.scopeMgr.setCurrentScope(outerScope);
		state.namespaceMgr.setCurrentNamespace(outerNamespace);
		return this;
	}

	@Override
	public AsmNode executePrepass(EvaluationState state) {
		Namespace outerNamespace = state.namespaceMgr.replaceCurrentNamespace(namespace);
		SymbolScope outerScope = state.scopeMgr.replaceCurrentScope(namespace.getScope());
		body = body.executePrepass(state);
		state.scopeMgr.setCurrentScope(outerScope);
		state.namespaceMgr.setCurrentNamespace(outerNamespace);
		return this;
	}

	@Override
	public AsmNode executePass(EvaluationState state) {
		Namespace outerNamespace = state.namespaceMgr.replaceCurrentNamespace(namespace);
		SymbolScope outerScope = state.scopeMgr.replaceCurrentScope(namespace.getScope());
		body = body.executePass(state);
		state.scopeMgr.setCurrentScope(outerScope);
		state.namespaceMgr.setCurrentNamespace(outerNamespace);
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
		return "NamespaceNode(" + namespace + ")";
	}
}
