/*
 * Implements .for (init; condition; updates) body, and .while (condition) body, which is a for
 * loop without init statements and updates. Meta registration builds two nested scopes, an outer
 * one for the variables of the init statements (in the enclosing symbol table) and an inner one
 * with its own symbol table for the body. The pass runs the init statements, then evaluates the
 * condition, and for as long as it holds emits a fresh copy of the body on a new symbol page and
 * runs the updates. The unrolled copies replace the directive, so the condition must be known in
 * the first pass, when the copies reserve their memory.
 */
package garnemex.pass.asmnode.directives;

import java.util.ArrayList;
import java.util.List;

import garnemex.common.exceptions.AsmErrorException;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.asmnode.AsmNode;
import garnemex.pass.asmnode.ILabelConnectorNode;
import garnemex.pass.asmnode.ILabelNode;
import garnemex.pass.asmnode.metanodes.AsmNodeList;
import garnemex.pass.asmnode.metanodes.ScopeAndSymbolPageNode;
import garnemex.pass.asmnode.output.SideEffectOnlyOutput;
import garnemex.pass.expressions.expr.ExprNode;
import garnemex.pass.expressions.stmt.StmtNode;
import garnemex.pass.valueholder.IValueHolder;
import garnemex.pass.values.LabelValue;
import garnemex.pass.values.ScopeArrayValue;
import garnemex.pass.values.ScopeValue;
import garnemex.pass.values.Value;
import garnemex.state.EvaluationState;
import garnemex.state.scope.SymbolScope;
import garnemex.state.scope.symboltable.ISymbolPageIdx;
import garnemex.state.scope.symboltable.SymbolTable;

public class ForDirective extends Directive implements ILabelConnectorNode {
	private List<StmtNode> initStmts;
	private ExprNode condition;
	private List<ExprNode> updateExprs;
	private AsmNode body;
	private String labelId;

	private SymbolScope loopVarScope;
	private SymbolScope innerScope;
	private ISymbolPageIdx labelPageIdx;

	public ForDirective(List<StmtNode> initStmts, ExprNode condition, List<ExprNode> updateExprs, AsmNode body, SourceRange range) {
		super(range);
		this.initStmts = initStmts;
		this.condition = condition;
		this.updateExprs = updateExprs;
		this.body = body;
	}

	/**
	 * The body is copied, while the statements, scopes and the label's slot are shared, so every
	 * copy works on the same loop variables.
	 */
	private ForDirective(ForDirective other) {
		super(other.range);
		this.initStmts = other.initStmts;
		this.condition = other.condition;
		this.updateExprs = other.updateExprs;
		this.body = other.body.copy();
		this.labelId = other.labelId;
		this.loopVarScope = other.loopVarScope;
		this.innerScope = other.innerScope;
		this.labelPageIdx = other.labelPageIdx;
	}

	@Override
	public boolean connectToLabel(ILabelNode label) {
		labelId = label.getName();
		return true;
	}

	@Override
	public AsmNode copy() {
		return new ForDirective(this);
	}

	@Override
	public AsmNode executeMetaRegistrations(EvaluationState state) {
		SymbolScope outerScope = state.scopeMgr.getCurrentScope();
		// The loop variables get no table of their own, so each instance of an enclosing loop or
		// macro has its own. The body gets a new table, from which the pass creates one page per
		// step.
		loopVarScope = new SymbolScope(outerScope, null);
		innerScope = new SymbolScope(loopVarScope, new SymbolTable());

		state.scopeMgr.setCurrentScope(loopVarScope);
		for (StmtNode stmt : initStmts)
			stmt.executeMetaRegistrations(state);

		state.scopeMgr.setCurrentScope(innerScope);
		body = body.executeMetaRegistrations(state);
		state.scopeMgr.setCurrentScope(outerScope);

		if (labelId != null) {
			labelPageIdx = state.scopeMgr.resolveSymbol(labelId);
			// The label's value collects one scope per executed step.
			labelPageIdx.replaceInitializer(LabelValue.getInitializer(state, () -> new ScopeArrayValue(innerScope)));
		}
		return this;
	}

	@Override
	public AsmNode executePrepass(EvaluationState state) {
		// The init statements come first, as they define the variables that the condition and the
		// updates refer to.
		state.scopeMgr.setCurrentScope(loopVarScope);
		for (StmtNode stmt : initStmts)
			stmt.executePrepass(state);
		condition.executePrepass(state);
		for (ExprNode expr : updateExprs)
			expr.executePrepass(state);

		state.scopeMgr.setCurrentScope(innerScope);
		body = body.executePrepass(state);
		state.scopeMgr.setCurrentScope(loopVarScope.getParent());
		return this;
	}

	@Override
	public AsmNode executePass(EvaluationState state) {
		List<AsmNode> nodes = new ArrayList<>();
		state.sideeffectMgr.clearFunctionSideOutput();
		ScopeArrayValue scopeValue = null;
		if (labelPageIdx != null) {
			LabelValue labelValue = (LabelValue) labelPageIdx.getValueHolder().getWithoutSideeffect();
			scopeValue = (ScopeArrayValue) labelValue.getConnectedValue();
		}

		for (StmtNode stmt : initStmts)
			stmt.evaluate(state);

		while (true) {
			Value cond = condition.evaluate(state);
			// The number of steps must be known when the copies are made, since each copy
			// reserves its memory in this pass.
			if (cond.isInvalid())
				throw new AsmErrorException("Can't evaluate for-condition in first pass", range);
			if (!cond.getBoolean(range))
				break;

			// The side effects of the init statements, updates and condition so far are replayed
			// before the step's body, in source order.
			nodes.add(SideEffectOnlyOutput.create(state.sideeffectMgr.getFunctionSideOutput()));
			state.sideeffectMgr.clearFunctionSideOutput();
			IValueHolder[] page = innerScope.getSymbolTable().createPage();
			nodes.add(new ScopeAndSymbolPageNode(body.copy(), innerScope, page).executePass(state));
			if (scopeValue != null)
				scopeValue.addScopeValue(new ScopeValue(innerScope, page));
			state.sideeffectMgr.clearFunctionSideOutput();

			for (ExprNode expr : updateExprs)
				expr.evaluate(state);
		}

		// The side effects of the last updates and the final condition are kept as a trailing
		// node.
		nodes.add(SideEffectOnlyOutput.create(state.sideeffectMgr.getFunctionSideOutput()));
		if (scopeValue != null)
			scopeValue.setLoopExecuted();
		return new AsmNodeList(nodes);
	}

	@Override
	public String toString() {
		return "For(" + condition + ")";
	}
}
