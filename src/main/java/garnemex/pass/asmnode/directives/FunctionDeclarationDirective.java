/*
 * Registers a user function during meta registration. Overloads that share a name in a namespace
 * are grouped under one function selector in that namespace's function scope. The function's own
 * meta definitions and prepass are run through it, and prepass then replaces the directive with
 * empty output, so the pass stage is never expected to reach it.
 */
package garnemex.pass.asmnode.directives;

import java.util.List;

import garnemex.common.diagnostics.AsmError;
import garnemex.common.exceptions.ShouldNotBeHereException;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.parsing.sourcelocation.misc.StringRangeList;
import garnemex.pass.asmnode.AsmNode;
import garnemex.pass.asmnode.output.EmptyOutput;
import garnemex.pass.function.functionselector.IFunctionSelector;
import garnemex.pass.function.functionselector.MultiFunctionSelector;
import garnemex.pass.functionnode.FunctionNode;
import garnemex.state.EvaluationState;
import garnemex.state.namespace.Namespace;
import garnemex.state.namespace.NamespacePath;
import garnemex.state.scope.EntityScope;

public class FunctionDeclarationDirective extends AsmDirective {
	private NamespacePath nspath;
	private StringRangeList argumentNames;
	private List<FunctionNode> body;

	private UserFunction function;

	public FunctionDeclarationDirective(NamespacePath nspath, StringRangeList argumentNames, List<FunctionNode> body, SourceRange range) {
		super(range);
		this.nspath = nspath;
		this.argumentNames = argumentNames;
		this.body = body;
	}

	@Override
	public AsmNode copy() {
		// The same instance is returned, so every copy shares the function held by this directive.
		return this;
	}

	@Override
	public AsmNode executeMetaRegistrations(EvaluationState state) {
		Namespace namespace = state.namespaceMgr.resolveNSPathForDefinition(nspath, state);
		if (namespace == null) {
			return EmptyOutput.instance;
		}

		String functionName = nspath.entityId;
		EntityScope<IFunctionSelector> functionsScope = namespace.getFunctions();
		IFunctionSelector functionSelector = functionsScope.getLocalDefinedEntities().get(functionName);
		// The first declaration of a name creates the selector, and later declarations with the
		// same name add overloads to it.
		if (functionSelector == null) {
			functionSelector = new MultiFunctionSelector(functionName);
			functionsScope.put(functionName, functionSelector);
		}

		// This placement check runs after the selector has been created, so a misplaced
		// declaration still leaves a selector registered under its name.
		boolean inSameScope = state.namespaceMgr.getCurrentNamespace().getScope() == state.scopeMgr.getCurrentScope();
		if (!inSameScope) {
			state.diagnosticMgr.add(new AsmError("Can't define a function here. Define it in the direct scope of the current namespace, not inside constructs like {}, .if, .for, etc.", range));
			return EmptyOutput.instance;
		}

		function = new UserFunction(functionName, argumentNames, body, state.namespaceMgr.getCurrentNamespace(), range);
		// A rejected add is only reported. The function is still given its meta definitions below.
		if (!functionSelector.addFunction(function)) {
			state.diagnosticMgr.add(new AsmError("The function '" + functionName + "' is already defined.", range));
		}
		function.registerMetaDefinitions(state);

		return this;
	}

	@Override
	public AsmNode executePrepass(EvaluationState state) {
		function.executePrepass(state);
		return EmptyOutput.instance;
	}

	@Override
	public AsmNode executePass(EvaluationState state) {
		throw new ShouldNotBeHereException();
	}
}
