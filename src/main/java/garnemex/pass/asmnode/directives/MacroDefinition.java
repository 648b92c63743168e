/*
 * Registers a macro during meta registration by wrapping its argument names and body in a
 * MacroDefinitionRootNode and storing it in the target namespace's macro scope. Definitions are
 * only allowed directly in the current namespace's own scope, not inside nested constructs. The
 * prepass is forwarded to the root node, and the directive is then replaced by empty output, so
 * the pass phase is never reached for it.
 */
package garnemex.pass.asmnode.directives;

import java.util.Collections;
import java.util.List;

import garnemex.common.diagnostics.AsmError;
import garnemex.common.exceptions.AsmException;
import garnemex.common.exceptions.ShouldNotBeHereException;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.parsing.sourcelocation.misc.StringRangeList;
import garnemex.pass.asmnode.AsmNode;
import garnemex.pass.asmnode.metanodes.AsmNodeList;
import garnemex.pass.asmnode.metanodes.MacroDefinitionRootNode;
import garnemex.pass.asmnode.output.EmptyOutput;
import garnemex.state.EvaluationState;
import garnemex.state.ScopePosition;
import garnemex.state.namespace.AnyMacro;
import garnemex.state.namespace.Namespace;
import garnemex.state.namespace.NamespacePath;
import garnemex.state.scope.EntityScope;

public class MacroDefinition extends AsmDirective {

    private NamespacePath nspath;
    private StringRangeList argNames;
    private List<AsmNode> body;
    private MacroDefinitionRootNode rootNode;


    public MacroDefinition(NamespacePath nspath, StringRangeList argNames, List<AsmNode> body, SourceRange range) {
        super(range);
        this.nspath = nspath;
        this.argNames = argNames;
        this.body = body;
    }

    @Override
    public AsmNode copy() {
        // Returns the same instance, so every copy shares the one root node built at registration.
        return this;
    }

    @Override
    public AsmNode executeMetaRegistrations(EvaluationState state) {
        // Scopes are compared by identity: the definition must sit directly in the namespace's
        // scope, not in a nested scope.
        boolean isInRootScope = state.namespaceMgr.getCurrentNamespace().getScope() == state.scopeMgr.getCurrentScope();

        if (!isInRootScope) {
            state.diagnosticMgr.add(new AsmError("Can't define a macro here. Define it in the direct scope of the current namespace, not inside constructs like {}, .if, .for etc.", range));
            return EmptyOutput.instance;
        }

        Namespace namespace = state.namespaceMgr.resolveNSPathForDefinition(nspath, state);

        // A null namespace drops the node without building a root node.
        if (namespace == null) {
            return EmptyOutput.instance;
        }

        EntityScope scope = namespace.getMacros();

        String entityId = nspath.entityId;

        // A duplicate reports an error, but registration still goes ahead below.
        if (scope.getLocalDefinedEntities().containsKey(entityId)) {
            state.diagnosticMgr.add(new AsmError("The macro '"+entityId+"'  is already defined", range));
        }

        rootNode = new MacroDefinitionRootNode(
                argNames,
                Collections.emptyList(),
                new AsmNodeList(body),
                state.namespaceMgr.getCurrentNamespace(),
                ScopePosition.inMacro,
                range
        );

        scope.put(entityId, new AnyMacro(rootNode));

        // The root node's own registrations run only after it has been stored in the macro scope.
        rootNode.executeMetaRegistrations(state);

        return this;
    }

    @Override
    public AsmNode executePrepass(EvaluationState state) {
        rootNode.executePrepass(state);
        // Returning empty output here removes the node, which is why executePass is never expected
        // to run.
        return EmptyOutput.instance;
    }

    @Override
    public AsmNode executePass(EvaluationState state) throws AsmException {
        throw new ShouldNotBeHereException();
    }
}
