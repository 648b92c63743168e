/*
 * Calls a pseudo command. The prepass looks it up in the resolved namespace, checks the argument
 * count, and binds an attached label to a scope value over the command's inner scope. The pass
 * picks a symbol page, instantiates the command with the arguments and runs the instance
 * immediately. Label handling matches user macro calls, but fewer arguments than declared are
 * allowed.
 */
package garnemex.pass.asmnode.directives;

import java.util.List;

import garnemex.common.diagnostics.AsmError;
import garnemex.common.exceptions.AsmException;
import garnemex.pass.asmnode.AsmNode;
import garnemex.pass.asmnode.ILabelConnectorNode;
import garnemex.pass.asmnode.ILabelNode;
import garnemex.pass.asmnode.metanodes.MacroDefinitionRootNode;
import garnemex.pass.asmnode.output.EmptyOutput;
import garnemex.pass.expressions.expr.ExprNode;
import garnemex.pass.valueholder.IValueHolder;
import garnemex.pass.values.LabelValue;
import garnemex.pass.values.ScopeValue;
import garnemex.pass.values._65xxArgumentValue;
import garnemex.state.EvaluationState;
import garnemex.state.namespace.Namespace;
import garnemex.state.namespace.NamespacePath;
import garnemex.state.scope.symboltable.ISymbolPageIdx;

public class PseudoCommandExecution extends AsmDirective implements ILabelConnectorNode {
	private boolean isRootScope;
	private NamespacePath nspath;
	private List<ExprNode> argumentExprs;

	/**
	 * Set by connectToLabel before the prepass; null means each pass creates a new symbol page.
	 */
	private String labelId;

	/**
	 * Looked up in the prepass and needed by executePass.
	 */
	private MacroDefinitionRootNode pseudoCmd;
	private ISymbolPageIdx labelPageIdx;

	public PseudoCommandExecution(NamespacePath nspath, List<ExprNode> argumentExprs) {
		super(nspath.entityIdRange);
		this.nspath = nspath;
		this.argumentExprs = argumentExprs;
	}

	@Override public boolean connectToLabel(ILabelNode labelNode) {
		this.labelId = labelNode.getName();
		return true;
	}

	@Override public AsmNode copy() {
		return this;
	}

	@Override public AsmNode executeMetaRegistrations(EvaluationState state) {
		return this;
	}

	@Override public AsmNode executePrepass(EvaluationState state) throws AsmException {

		// Arguments are prepassed before the lookup, even if the command then turns out to be
		// undefined.
		for (ExprNode expr : argumentExprs)
			expr.executePrepass(state);

		Namespace ns = state.namespaceMgr.resolveNSPathForExtraction(nspath, state);
		if(ns==null)
			return EmptyOutput.instance;
		pseudoCmd = ns.getPseudoCommands().get(nspath.entityId);
		if(pseudoCmd==null) {
			state.diagnosticMgr.add(new AsmError("Pseudo command '"+nspath.entityId+"' not defined", range));
			return EmptyOutput.instance;
		}
		// Fewer arguments than declared pass. More are rejected, except a single argument to a
		// command with none declared. For example, declared 2 and given 1 passes; declared 0 and
		// given 1 passes; declared 0 and given 2 fails.
		int expectedArgCount = pseudoCmd.getUserArgumentNames().size();
		// A pseudo command without declared arguments still accepts a single argument
		if(expectedArgCount < argumentExprs.size() && !(expectedArgCount==0 && argumentExprs.size()==1)) {
			state.diagnosticMgr.add(new AsmError("Too many arguments for pseudo command", range));
			return EmptyOutput.instance;
		}
		if (labelId != null) {
			this.labelPageIdx = state.scopeMgr.resolveSymbol(labelId);
			// The supplier's ScopeValue over the command's inner scope is what executePass later
			// casts back to read its symbol page.
			labelPageIdx.replaceInitializer(LabelValue.getInitializer(state, () -> new ScopeValue(pseudoCmd.getInnerScope(), null)));
		}
		return this;
	}

	@Override public AsmNode executePass(EvaluationState state) throws AsmException {
		// Without a label, the page is a new page of the inner scope. With one, it is the label's
		// ScopeValue page, so the label reaches this instance's symbols.
		IValueHolder[] page;
		if (labelId == null)
			page = pseudoCmd.getInnerScope().getSymbolTable().createPage();
		else 
			page = ((ScopeValue)((LabelValue)labelPageIdx.getValueHolder().getWithoutSideeffect()).getConnectedValue()).getSymbolPage();

		// noArgument goes where user macro calls pass null; the instance's pass result becomes
		// this node's result.
		return pseudoCmd.instantiate(argumentExprs, _65xxArgumentValue.noArgument, page, range).executePass(state);
	}
}
