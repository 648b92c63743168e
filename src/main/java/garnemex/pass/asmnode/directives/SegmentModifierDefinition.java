/*
 * Registers a user-defined segment modifier during the meta-registration stage. It checks that the
 * definition sits directly in the current namespace's scope, that the name is not already taken
 * and that every argument name begins with an underscore. It then wraps the body in a
 * MacroDefinitionRootNode and stores it in the resolved namespace's segment-modifier scope.
 * Prepass work is forwarded to that root node, and the node is never expected to reach the main
 * pass.
 */
package garnemex.pass.asmnode.directives;

import java.util.Arrays;
import java.util.List;

import garnemex.common.diagnostics.AsmError;
import garnemex.common.exceptions.AsmException;
import garnemex.common.exceptions.ShouldNotBeHereException;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.parsing.sourcelocation.misc.StringRange;
import garnemex.parsing.sourcelocation.misc.StringRangeList;
import garnemex.pass.asmnode.AsmNode;
import garnemex.pass.asmnode.metanodes.AsmNodeList;
import garnemex.pass.asmnode.metanodes.MacroDefinitionRootNode;
import garnemex.pass.asmnode.output.EmptyOutput;
import garnemex.state.EvaluationState;
import garnemex.state.ScopePosition;
import garnemex.state.namespace.AnySegmentModifier;
import garnemex.state.namespace.Namespace;
import garnemex.state.namespace.NamespacePath;
import garnemex.state.scope.EntityScope;

public class SegmentModifierDefinition extends AsmDirective {

	// All segments modifiers autommatically get a 'segment' variable
	private static List<String> autoIncludeArgNames = Arrays.asList("segment");

	private NamespacePath nspath;
	private StringRangeList userArgNames;
	private List<AsmNode> body;

	/**
	 * Set only when registration succeeds, and executePrepass reads it, so
	 * executeMetaRegistrations must have run first.
	 */
	private MacroDefinitionRootNode rootNode;

	public SegmentModifierDefinition(NamespacePath nspath, StringRangeList userArgNames, List<AsmNode> body, SourceRange range) {
		super(range);
		this.nspath = nspath;
		this.userArgNames = userArgNames;
		this.body = body;
	}

	@Override
	public AsmNode copy() {
		// The same instance is returned, so copies share one definition and one root node.
		return this;
	}

	@Override
	public AsmNode executeMetaRegistrations(EvaluationState state) {
		// TODO: Test which kind of scope? like for function?
		boolean inGlobalScope = state.namespaceMgr.getCurrentNamespace().getScope() == state.scopeMgr.getCurrentScope();
		// Identity comparison: any nested block such as {} or .if has its own scope object, so the
		// check fails there and the definition is refused.
		if (!inGlobalScope) {
			state.diagnosticMgr.add(new AsmError("Can't define a segmentmodifier here. Define it in the direct scope of the current namespace, not inside constructs like {}, .if, .for etc.", range));
			return EmptyOutput.instance;
		}

		Namespace ns = state.namespaceMgr.resolveNSPathForDefinition(nspath, state);
		if (ns == null) {
			return EmptyOutput.instance;
		}

		EntityScope segModiScope = ns.getSegmentModifiers();

		String name = nspath.entityId;

		// A second definition of the same name in this namespace is rejected at the name's range
		// and nothing is registered.
		if (segModiScope.getLocalDefinedEntities().containsKey(name)) {
			state.diagnosticMgr.add(new AsmError("The segmentmodifier '" + name + "'  is already defined", nspath.entityIdRange));
			return EmptyOutput.instance;
		}

		boolean hadError = false;
		// Every name is checked before returning, so each bad one gets its own error; for example
		// "_a", "b", "c" yields two errors.
		for(StringRange curName : userArgNames) {
			if (!curName.string.startsWith("_")) {
				state.diagnosticMgr.add(new AsmError("Segmentmodifier argument names must start with '_': " + curName.string, curName.range));
				hadError = true;
			}
		}
		if (hadError) {
			return EmptyOutput.instance;
		}



		// The root node gets the current namespace, which may differ from ns when nspath names
		// another namespace.
		this.rootNode = new MacroDefinitionRootNode(
				userArgNames,
				autoIncludeArgNames,
				new AsmNodeList(this.body),
				state.namespaceMgr.getCurrentNamespace(),
				ScopePosition.inSegmentModifier,
				this.range);

		// The modifier is put in the scope before its body's registrations run.
		segModiScope.put(name, new AnySegmentModifier(this.rootNode));

		this.rootNode.executeMetaRegistrations(state);

		// Returning this keeps the node for prepass, unlike the error paths, which return
		// EmptyOutput.
		return this;
	}

	@Override
	public AsmNode executePrepass(EvaluationState state) {
		this.rootNode.executePrepass(state);
		return EmptyOutput.instance;
	}

	@Override
	public AsmNode executePass(EvaluationState state) throws AsmException {
		// The main pass is never expected to reach this node, because executePrepass returns
		// EmptyOutput in its place.
		throw new ShouldNotBeHereException();
	}

}
