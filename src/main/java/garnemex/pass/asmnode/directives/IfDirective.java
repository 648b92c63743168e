package garnemex.pass.asmnode.directives;

import garnemex.common.exceptions.AsmErrorException;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.asmnode.AsmNode;
import garnemex.pass.asmnode.ILabelConnectorNode;
import garnemex.pass.asmnode.ILabelNode;
import garnemex.pass.asmnode.metanodes.AsmNodePair;
import garnemex.pass.asmnode.output.EmptyOutput;
import garnemex.pass.asmnode.output.SideEffectOnlyOutput;
import garnemex.pass.expressions.expr.ExprNode;
import garnemex.pass.valueholder.IValueHolder;
import garnemex.pass.values.LabelValue;
import garnemex.pass.values.ScopeIfSelectorValue;
import garnemex.pass.values.ScopeValue;
import garnemex.pass.values.Value;
import garnemex.state.EvaluationState;
import garnemex.state.scope.SymbolScope;
import garnemex.state.scope.symboltable.ISymbolPageIdx;
import garnemex.state.scope.symboltable.ISymbolTable;

/**
 * .if (condition) then-body [else else-body]. Each body gets its own scope (sharing the enclosing
 * symbol table), so both may declare the same names. The pass evaluates the condition and puts the
 * chosen body in the directive's place, as the loops put their unrolled bodies: the body's nodes
 * reserve their memory in the first pass, so the condition must be known then.
 *
 * A label right before the directive gives access to the labels of the body that ran, as
 * label.name.
 */
public class IfDirective extends Directive implements ILabelConnectorNode {
	private ExprNode condition;
	private AsmNode thenBody;
	/**
	 * Null when there is no else branch.
	 */
	private AsmNode elseBody;
	private String labelId;

	private SymbolScope thenScope;
	private SymbolScope elseScope;
	private ISymbolPageIdx labelPageIdx;

	public IfDirective(ExprNode condition, AsmNode thenBody, AsmNode elseBody, SourceRange range) {
		super(range);
		this.condition = condition;
		this.thenBody = thenBody;
		this.elseBody = elseBody;
	}

	/**
	 * The bodies are copied, while the scopes and the label's slot are shared, as the copies of a
	 * registered body share its symbols.
	 */
	private IfDirective(IfDirective other) {
		super(other.range);
		this.condition = other.condition;
		this.thenBody = other.thenBody.copy();
		this.elseBody = other.elseBody == null ? null : other.elseBody.copy();
		this.labelId = other.labelId;
		this.thenScope = other.thenScope;
		this.elseScope = other.elseScope;
		this.labelPageIdx = other.labelPageIdx;
	}

	@Override
	public boolean connectToLabel(ILabelNode label) {
		labelId = label.getName();
		return true;
	}

	@Override
	public AsmNode copy() {
		return new IfDirective(this);
	}

	@Override
	public AsmNode executeMetaRegistrations(EvaluationState state) {
		SymbolScope outerScope = state.scopeMgr.getCurrentScope();

		thenScope = new SymbolScope(outerScope, null);
		state.scopeMgr.setCurrentScope(thenScope);
		thenBody = thenBody.executeMetaRegistrations(state);

		if (elseBody != null) {
			elseScope = new SymbolScope(outerScope, null);
			state.scopeMgr.setCurrentScope(elseScope);
			elseBody = elseBody.executeMetaRegistrations(state);
		}
		state.scopeMgr.setCurrentScope(outerScope);

		if (labelId != null) {
			labelPageIdx = state.scopeMgr.resolveSymbol(labelId);
			// The label's value selects the scope of the body that runs, once the pass has
			// chosen it.
			labelPageIdx.replaceInitializer(LabelValue.getInitializer(state, () -> new ScopeIfSelectorValue()));
		}
		return this;
	}

	@Override
	public AsmNode executePrepass(EvaluationState state) {
		// The condition belongs to the enclosing scope.
		condition.executePrepass(state);

		SymbolScope outerScope = state.scopeMgr.getCurrentScope();
		state.scopeMgr.setCurrentScope(thenScope);
		thenBody = thenBody.executePrepass(state);
		if (elseBody != null) {
			state.scopeMgr.setCurrentScope(elseScope);
			elseBody = elseBody.executePrepass(state);
		}
		state.scopeMgr.setCurrentScope(outerScope);
		return this;
	}

	@Override
	public AsmNode executePass(EvaluationState state) {
		state.sideeffectMgr.clearFunctionSideOutput();

		Value cond = condition.evaluate(state);
		// The chosen body can't be put in place later, as its memory entries would then come
		// after those of the nodes behind it.
		if (cond.isInvalid())
			throw new AsmErrorException("Can't evaluate if-condition in first pass", range);

		boolean isThen = cond.getBoolean(range);
		AsmNode body = isThen ? thenBody : elseBody;
		SymbolScope bodyScope = isThen ? thenScope : elseScope;

		if (labelPageIdx != null) {
			LabelValue labelValue = (LabelValue) labelPageIdx.getValueHolder().getWithoutSideeffect();
			ScopeValue selected = body == null ? null : new ScopeValue(bodyScope, getCurrentPage(bodyScope.getSymbolTable()));
			((ScopeIfSelectorValue) labelValue.getConnectedValue()).setIfExecuted(true, selected);
		}

		// Side effects of the condition come first, as in the source.
		AsmNode conditionOutput = SideEffectOnlyOutput.create(state.sideeffectMgr.getFunctionSideOutput());
		if (body == null)
			return conditionOutput;
		body = body.executePass(state);
		if (conditionOutput == EmptyOutput.instance)
			return body;
		return new AsmNodePair(conditionOutput, body);
	}

	/**
	 * The page the table is on now: that of the enclosing loop step or macro call, where the
	 * body's symbols live.
	 */
	private static IValueHolder[] getCurrentPage(ISymbolTable table) {
		IValueHolder[] page = table.replaceCurrentPage(null);
		table.setCurrentPage(page);
		return page;
	}

	@Override
	public String toString() {
		return "If(" + condition + ")";
	}
}
