/*
 * Registers a pseudo command during meta registrations. It requires the current namespace's own
 * scope, builds a macro definition from the argument names and directives, and stores it under the
 * command's name in the resolved namespace. It then runs the definition's own registrations. The
 * prepass forwards to that definition and returns an empty output, so the pass never reaches this
 * node.
 */
package garnemex.pass.asmnode.directives;

import java.util.Collections;

import garnemex.common.diagnostics.AsmError;
import garnemex.common.exceptions.AsmException;
import garnemex.common.exceptions.ShouldNotBeHereException;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.asmnode.AsmNode;
import garnemex.pass.asmnode.metanodes.AsmNodeList;
import garnemex.pass.asmnode.metanodes.MacroDefinitionRootNode;
import garnemex.pass.asmnode.output.EmptyOutput;
import garnemex.state.EvaluationState;
import garnemex.state.ScopePosition;
import garnemex.state.namespace.Namespace;
import garnemex.state.namespace.NamespacePath;
import garnemex.state.scope.EntityScope;
import garnemex.state.scope.ExecutableDirectives;

public class PseudoCommandDefinition extends AsmDirective {
	private boolean isRootScope;
	private NamespacePath nspath;
	private ExecutableDirectives executableDir;
	private MacroDefinitionRootNode rootNode;
	
	public PseudoCommandDefinition(NamespacePath nspath, ExecutableDirectives executableDir, SourceRange range) {
		super(range);
		this.executableDir = executableDir;
		this.nspath = nspath;
	}

	@Override public AsmNode copy() {
		return this;
	}

	@Override public AsmNode executeMetaRegistrations(EvaluationState state) throws AsmException {

		// Scopes are compared by identity; a block, .if or .for body has its own scope and fails
		// here.
		if (state.namespaceMgr.getCurrentNamespace().getScope() != state.scopeMgr.getCurrentScope()) {
			state.diagnosticMgr.add(new AsmError("Can't define a pseudo command here. "
					+ "Define it in the direct scope of the current namespace, not inside constructs like {}, .if, .for etc.", range));
			return EmptyOutput.instance;
		}
			
		Namespace ns = state.namespaceMgr.resolveNSPathForDefinition(nspath, state);
		if(ns==null)
			return EmptyOutput.instance;
		EntityScope<MacroDefinitionRootNode> pseudoCommands = ns.getPseudoCommands();
		String pseudoCmdName = nspath.entityId;
		
		// A duplicate name only adds a diagnostic; execution continues, and the new definition is
		// still put under the same name.
		if (pseudoCommands.getLocalDefinedEntities().containsKey(pseudoCmdName))
			state.diagnosticMgr.add(new AsmError("The pseudo command '"+pseudoCmdName+"'  is already defined", range));
			
		// The definition records the current namespace rather than the resolved ns, and it is
		// built with an empty list as its second argument.
		rootNode = new MacroDefinitionRootNode(executableDir.getArgumentNames(), Collections.emptyList(), new AsmNodeList(executableDir.getDirectives()), 
				state.namespaceMgr.getCurrentNamespace(), ScopePosition.inPseudoCmd, range);
		
		pseudoCommands.put(pseudoCmdName, rootNode);
		
		// Registrations of the body run after the put, so the command is already stored while its
		// body registers.
		rootNode.executeMetaRegistrations(state);
		return this;
	}

	@Override public AsmNode executePrepass(EvaluationState state) {
		// Uses the rootNode built in meta registrations; when that method hit an error, it
		// returned an empty output in place of this node.
		rootNode.executePrepass(state);
		return EmptyOutput.instance;
	}

	@Override public AsmNode executePass(EvaluationState state) throws AsmException {
		throw new ShouldNotBeHereException();
	}
}
