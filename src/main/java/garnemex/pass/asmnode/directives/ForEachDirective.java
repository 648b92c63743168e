/*
 * Implements a loop directive that binds one or more variables to parallel iterators, optionally
 * with an enumeration counter and a filter, and unrolls the body once per accepted step. Meta
 * registration builds two nested scopes, an outer one for the control variables and an inner one
 * with its own symbol table for the body, and defines the control symbols there. Prepass marks
 * those symbols defined and prepasses the expressions and body. The pass then steps the iterators,
 * assigns the variables and emits a fresh copy of the body for every step the filter accepts. The
 * three stages must run in that order, because later stages use the scopes and page indices stored
 * by earlier ones.
 */
package garnemex.pass.asmnode.directives;

import java.util.ArrayList;
import java.util.List;

import garnemex.common.diagnostics.AsmError;
import garnemex.common.exceptions.AsmErrorException;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.parsing.sourcelocation.misc.StringRange;
import garnemex.parsing.sourcelocation.misc.StringRangeList;
import garnemex.pass.asmnode.AsmNode;
import garnemex.pass.asmnode.ILabelConnectorNode;
import garnemex.pass.asmnode.ILabelNode;
import garnemex.pass.asmnode.metanodes.AsmNodeList;
import garnemex.pass.asmnode.metanodes.ScopeAndSymbolPageNode;
import garnemex.pass.asmnode.output.SideEffectOnlyOutput;
import garnemex.pass.expressions.expr.ExprNode;
import garnemex.pass.valueholder.IValueHolder;
import garnemex.pass.valueholder.VariableValueHolder;
import garnemex.pass.values.LabelValue;
import garnemex.pass.values.NullValue;
import garnemex.pass.values.NumberValue;
import garnemex.pass.values.ScopeArrayValue;
import garnemex.pass.values.ScopeValue;
import garnemex.pass.values.Value;
import garnemex.pass.values.valueiterator.IValueIterator;
import garnemex.state.EvaluationState;
import garnemex.state.scope.SymbolScope;
import garnemex.state.scope.symboltable.ISymbolPageIdx;
import garnemex.state.scope.symboltable.SymbolStatus;
import garnemex.state.scope.symboltable.SymbolTable;

public class ForEachDirective extends Directive implements ILabelConnectorNode {
	private StringRange enumerationId = null;
	private StringRangeList varIds;
	private List<ExprNode> iterExprs;
	private ExprNode ifExpr;
	private AsmNode body;
	private String labelId;

	private SymbolScope countVarScope;
	private SymbolScope innerScope;
	private ISymbolPageIdx labelPageIdx;
	private ISymbolPageIdx enumeratorSymbolPageIdx;
	private ISymbolPageIdx[] iterVarSymbolPageIdxs;

	public ForEachDirective(StringRangeList varIds, List<ExprNode> iterExprs, ExprNode ifExpr, AsmNode body, SourceRange range) {
		super(range);
		// One extra variable id beyond the expression count is taken as the enumeration counter.
		// For example, ids (i, a, b) with two expressions give enumerationId i and varIds (a, b).
		// Any other mismatch is left as is and reported during meta registration.
		if (varIds.size() > iterExprs.size()) {
			enumerationId = varIds.get(0);
			varIds = varIds.subList(1, varIds.size());
		}
		this.varIds = varIds;
		this.iterExprs = iterExprs;
		this.ifExpr = ifExpr;
		this.body = body;
	}

	/**
	 * The body is copied deeply through copy(), while the scopes, page indices and expression
	 * lists are shared, so every copy writes to the same control symbols.
	 */
	private ForEachDirective(ForEachDirective other) {
		super(other.range);
		this.enumerationId = other.enumerationId;
		this.varIds = other.varIds;
		this.iterExprs = other.iterExprs;
		this.ifExpr = other.ifExpr;
		this.labelId = other.labelId;
		this.body = other.body.copy();
		this.countVarScope = other.countVarScope;
		this.innerScope = other.innerScope;
		this.iterVarSymbolPageIdxs = other.iterVarSymbolPageIdxs;
		this.enumeratorSymbolPageIdx = other.enumeratorSymbolPageIdx;
		this.labelPageIdx = other.labelPageIdx;
	}

	@Override
	public boolean connectToLabel(ILabelNode label) {
		labelId = label.getName();
		return true;
	}

	@Override
	public boolean isFinished() {
		return false;
	}

	@Override
	public AsmNode copy() {
		return new ForEachDirective(this);
	}

	@Override
	public AsmNode executeMetaRegistrations(EvaluationState state) {
		// These errors are only recorded and registration goes on. The else branch guarantees
		// iterExprs is non-empty before getLast is called.
		if (iterExprs.size() == 0) {
			state.diagnosticMgr.add(new AsmError("You must supply an iterator", range));
		}
		else if (varIds.size() != iterExprs.size()) {
			state.diagnosticMgr.add(new AsmError("Number of itererators does not match the number of variables", iterExprs.get(iterExprs.size()-1).getSourceRange()));
		}


		SymbolScope outMostScope = state.scopeMgr.getCurrentScope();
		// The control-variable scope gets no table of its own. The inner scope gets a new
		// SymbolTable, from which executePass creates one page per iteration.
		countVarScope = new SymbolScope(outMostScope, null);
		innerScope = new SymbolScope(countVarScope, new SymbolTable());

		// Register variables
		state.scopeMgr.setCurrentScope(countVarScope);			// The scope of for control variables
		if (enumerationId != null) {
			// A name that already exists in this scope produces an error at the id's range. Each
			// definition's page index is kept so the pass can later assign values directly.
			enumeratorSymbolPageIdx = countVarScope.defineErrorIfExist(enumerationId.string, VariableValueHolder.initializer, state, "Symbol already defined", enumerationId.range);
		}
		int i = 0;
		iterVarSymbolPageIdxs = new ISymbolPageIdx[varIds.size()];
		for (var id : varIds) {
			iterVarSymbolPageIdxs[i++] = countVarScope.defineErrorIfExist(id.string, VariableValueHolder.initializer, state, "Symbol already defined", id.range);
		}

		// Then register and init contents of body
		state.scopeMgr.setCurrentScope(innerScope);
		body = body.executeMetaRegistrations(state);
		// The caller's scope is restored, so any definitions that follow the directive do not end
		// up inside the loop scopes.
		state.scopeMgr.setCurrentScope(outMostScope);

		if (labelId != null) {
			labelPageIdx = state.scopeMgr.resolveSymbol(labelId);
			// The attached label's value becomes a ScopeArrayValue over the inner scope. During
			// the pass it collects one scope per executed iteration.
			labelPageIdx.replaceInitializer(LabelValue.getInitializer(state, () -> new ScopeArrayValue(innerScope)));
		}

		return this;
	}

	@Override
	public AsmNode executePrepass(EvaluationState state) {

		for (ExprNode expr : iterExprs) {
			expr.executePrepass(state);
		}
		// The filter is prepassed inside the control scope, after the control symbols are marked
		// defined, so it can refer to the loop variables.
		state.scopeMgr.setCurrentScope(countVarScope);
		if (enumeratorSymbolPageIdx != null)
			enumeratorSymbolPageIdx.setStatus(SymbolStatus.defined);
		for (ISymbolPageIdx pageIndex : iterVarSymbolPageIdxs) {
			pageIndex.setStatus(SymbolStatus.defined);
		}
		if (ifExpr != null)
			ifExpr.executePrepass(state);
		state.scopeMgr.setCurrentScope(innerScope);
		body = body.executePrepass(state);
		// The parent of countVarScope is the scope that was current at meta registration, so this
		// restores the caller's scope.
		state.scopeMgr.setCurrentScope(countVarScope.getParent());
		return this;
	}

	@Override
	public AsmNode executePass(EvaluationState state) {

		List<AsmNode> nodes = new ArrayList<>();
		// Side output that has accumulated so far is discarded, so only output produced by this
		// loop is gathered into SideEffectOnlyOutput nodes.
		state.sideeffectMgr.clearFunctionSideOutput();
		ScopeArrayValue scopeValue = null;
		if (labelPageIdx != null) {
			LabelValue labelValue = (LabelValue)labelPageIdx.getValueHolder().getWithoutSideeffect();
			scopeValue = (ScopeArrayValue)labelValue.getConnectedValue();
		}
		// Each iterable expression is evaluated only once, before the loop starts, and the same
		// iterators are then advanced on every step.
		IValueIterator[] valueIterators = new IValueIterator[iterExprs.size()];
		for (int i = 0; i < iterExprs.size(); i++) {
			valueIterators[i] = iterExprs.get(i).evaluate(state).getIterator(range);
		}
		int iterationCount = 0;
		while (true) {
			if (enumerationId != null) {
				// The counter is written before the filter runs, and it also increases on skipped
				// steps, so it counts every step and not only accepted ones.
				enumeratorSymbolPageIdx.getValueHolder().set(new NumberValue(iterationCount), state, range);
			}
			boolean reallyHadNext = false;
			int iterVarIdx = 0;
			// The iterators advance in lockstep, and an exhausted one yields NullValue. For
			// example, with [1,2,3] and [x,y], step 2 binds 3 and null, and step 3 ends the loop
			// because no iterator had a next value.
			for (int i = 0; i < iterExprs.size(); i++) {
				SourceRange rng = iterExprs.get(i).getSourceRange();
				IValueIterator iterator = valueIterators[i];
				boolean hadNext = iterator.hasNext();
				Value value = hadNext ? iterator.next(rng) : NullValue.instance;
				reallyHadNext |= hadNext;
				iterVarSymbolPageIdxs[iterVarIdx++].getValueHolder().set(value, state, range);
			}
			// If there wasn't really a "next" value available, then the iteration sequence is terminated.
			if (!reallyHadNext) {
				// Side output left over from the final, terminating step is kept as a trailing
				// node.
				nodes.add(new SideEffectOnlyOutput(state.sideeffectMgr.getFunctionSideOutput()));
				if (scopeValue != null) {
					scopeValue.setLoopExecuted();
				}
				return new AsmNodeList(nodes);
			}

			skipIteration: {
				if (ifExpr != null) {
					Value value = ifExpr.evaluate(state);
					if (value.isInvalid()) {
						// The filter has to be solvable on every pass, because the set of emitted
						// iterations depends on it.
						throw new AsmErrorException("Can't evaluate filter in first pass", range);
					}
					if (!value.getBoolean(range))
						break skipIteration;
				}
				// Side output produced while stepping the iterators and evaluating the filter is
				// emitted before the body, in source order.
				nodes.add(new SideEffectOnlyOutput(state.sideeffectMgr.getFunctionSideOutput()));
				state.sideeffectMgr.clearFunctionSideOutput();
				// Each iteration gets a new symbol page, so labels and variables in every unrolled
				// body keep their own values.
				IValueHolder[] page = innerScope.getSymbolTable().createPage();
				// The body is copied for each step, so every unrolled instance keeps its own pass
				// state.
				nodes.add(new ScopeAndSymbolPageNode(body.copy(), innerScope, page).executePass(state));
				if (scopeValue != null) {
					scopeValue.addScopeValue(new ScopeValue(innerScope, page));
				}
				state.sideeffectMgr.clearFunctionSideOutput();
			}
			iterationCount++;
		}
	}
}
