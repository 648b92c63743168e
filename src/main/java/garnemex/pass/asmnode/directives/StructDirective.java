/*
 * Defines a struct during meta-registration by registering a constructor function named after the
 * struct in the resolved namespace. Duplicate field names are rejected, and the function is
 * wrapped in a selector that accepts any argument count. Nothing is left for later passes:
 * registration returns empty output, and prepass or pass on this node throws.
 */
package garnemex.pass.asmnode.directives;

import java.util.ArrayList;
import java.util.LinkedHashSet;

import garnemex.common.diagnostics.AsmError;
import garnemex.common.exceptions.ShouldNotBeHereException;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.parsing.sourcelocation.misc.StringRange;
import garnemex.parsing.sourcelocation.misc.StringRangeList;
import garnemex.pass.asmnode.AsmNode;
import garnemex.pass.asmnode.directives.misc.StructConstructor;
import garnemex.pass.asmnode.output.EmptyOutput;
import garnemex.pass.function.Function;
import garnemex.pass.function.functionselector.SingleFunctionAnyArgSelector;
import garnemex.state.EvaluationState;
import garnemex.state.namespace.Namespace;
import garnemex.state.namespace.NamespacePath;

public class StructDirective extends AsmDirective {

	private NamespacePath nspath;
	private StringRangeList variableNames;

	public StructDirective(NamespacePath nspath, StringRangeList variableNames, SourceRange range) {
		super(range);
		this.nspath = nspath;
		this.variableNames = variableNames;
	}

	@Override
	public AsmNode copy() {
		return this;
	}

	@Override
	public AsmNode executeMetaRegistrations(EvaluationState state) {
		Namespace ns = state.namespaceMgr.resolveNSPathForDefinition(nspath, state);
		if (ns == null) {
			return null;
		}

		// The struct's constructor uses the entity name as a function name, so an existing local
		// function of that name blocks the definition.
		if (ns.getFunctions().getLocalDefinedEntities().containsKey(nspath.entityId)) {
			state.diagnosticMgr.add(new AsmError("Can't define constructor for the struct '" + nspath + "'. The function name is already used", range));
			return EmptyOutput.instance;
		}

		LinkedHashSet<String> fieldNames = new LinkedHashSet<>();
		// Stops at the first duplicate; for fields x, y, x the error points at the second x and no
		// constructor is registered.
		for(StringRange curVarname : variableNames) {
			if (fieldNames.contains(curVarname.string)) {
				state.diagnosticMgr.add(new AsmError("A field of that name is already defined : " + curVarname.string, curVarname.range));
				return EmptyOutput.instance;
			}
			fieldNames.add(curVarname.string);
		}

		// The constructor gets the field names from the set, in declared order, each name once.
		Function func = new StructConstructor(nspath.entityId, new ArrayList<String>(  fieldNames ));
		ns.getFunctions().put(func.getName(), new SingleFunctionAnyArgSelector(func));


		return EmptyOutput.instance;
	}

	@Override
	public AsmNode executePrepass(EvaluationState state) {
		// The node is replaced during registration, so prepass and pass should never see it.
		throw new ShouldNotBeHereException();
	}

	@Override
	public AsmNode executePass(EvaluationState state) {
		throw new ShouldNotBeHereException();
	}

}
