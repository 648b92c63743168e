/*
 * Handles a namespace block during meta registrations. It requires the current scope to be the
 * current namespace's own scope, resolves or creates the target namespace, and runs the body's
 * registrations inside a NamespaceNode whose result replaces this directive.
 */
package garnemex.pass.asmnode.directives;

import garnemex.common.diagnostics.AsmError;
import garnemex.common.exceptions.ShouldNotBeHereException;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.asmnode.AsmNode;
import garnemex.pass.asmnode.metanodes.NamespaceNode;
import garnemex.pass.asmnode.output.EmptyOutput;
import garnemex.state.EvaluationState;
import garnemex.state.namespace.Namespace;
import garnemex.state.namespace.NamespacePath;

public class NamespaceDirective extends Directive {
	private AsmNode body;
	private NamespacePath nspath;
	
	public NamespaceDirective(AsmNode body, NamespacePath nspath, SourceRange range) {
		super(range);
		this.body=body;
		this.nspath = nspath;
	}
	
	@Override public AsmNode executeMetaRegistrations(EvaluationState state) {
		// Scopes are compared by identity, so any nested scope, such as an .if body, fails this
		// check.
		if (state.namespaceMgr.getCurrentNamespace().getScope() != state.scopeMgr.getCurrentScope()) {
			state.diagnosticMgr.add(new AsmError("Can't define a new namespace here. You have to be in the scope of a "
					+ "parent namespace (Not inside .if, .for, .function, etc.).", range));
			return EmptyOutput.instance;
		}
			
		Namespace ns = state.namespaceMgr.resolveNSPathForDefinition(nspath, state);
		if(ns==null)
			return EmptyOutput.instance;
		// The new node's result replaces this directive, which is why prepass and pass throw if
		// they are ever reached.
		return new NamespaceNode(body, ns).executeMetaRegistrations(state);
	}

	@Override public AsmNode executePrepass(EvaluationState state) {
		throw new ShouldNotBeHereException();
	}

	@Override public AsmNode executePass(EvaluationState state) {
		throw new ShouldNotBeHereException();
	}

	@Override public AsmNode copy() {
		// The body is copied deeply while the path object is shared.
		return new NamespaceDirective(body.copy(), nspath, range);
	}
}
