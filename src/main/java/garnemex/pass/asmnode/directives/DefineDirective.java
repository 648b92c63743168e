/*
 * Defines a group of constant symbols by running a function body in a private child scope and
 * copying the listed symbols out to the enclosing scope. Meta registration reserves each id in the
 * parent scope and registers the body inside a new SymbolScope. The prepass then looks up the
 * body's local definitions for the same ids and marks the outer symbols as defined. Each pass runs
 * the body, locks the inner values and assigns them to the outer holders through recorded side
 * effects. The phases must run in this order, because each one relies on the scope and index
 * arrays set by the one before.
 */
package garnemex.pass.asmnode.directives;

import java.util.List;
import java.util.Map;

import garnemex.common.diagnostics.AsmError;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.asmnode.AsmNode;
import garnemex.pass.asmnode.output.SideEffectOnlyOutput;
import garnemex.pass.functionnode.FunctionNode;
import garnemex.pass.sideeffect.SESymbolAssignment;
import garnemex.pass.valueholder.ConstantValueHolder;
import garnemex.pass.valueholder.IValueHolder;
import garnemex.pass.values.InvalidValue;
import garnemex.pass.values.Value;
import garnemex.state.EvaluationState;
import garnemex.state.scope.SymbolScope;
import garnemex.state.scope.symboltable.ISymbolPageIdx;
import garnemex.state.scope.symboltable.SymbolStatus;

public class DefineDirective extends AsmDirective
{
	private List<String> ids;
	private FunctionNode body;
	/**
	 * Parallel to ids; an entry stays null when that id was already defined in the parent scope.
	 */
	private ISymbolPageIdx[] outerSymbolPageIdxs;
	/**
	 * Parallel to ids; an entry stays null where the body never defined that id.
	 */
	private ISymbolPageIdx[] innerSymbolPageIdxs;
	private SymbolScope scope;
	
	public DefineDirective(List<String> ids, FunctionNode body, SourceRange range)
	{
		super(range);
		this.body = body;
		this.ids = ids;
	}
	
	/**
	 * Field assignment shares the body, ids, both index arrays and the scope with the source, so a
	 * copy reads and writes the same symbols.
	 */
	private DefineDirective(DefineDirective directive)
	{
		super(directive.range);
		this.body = directive.body;
		this.ids = directive.ids;
		this.outerSymbolPageIdxs = directive.outerSymbolPageIdxs;
		this.innerSymbolPageIdxs = directive.innerSymbolPageIdxs;
		this.scope = directive.scope;
	}
	
	@Override
	public AsmNode copy()
	{ 
		return new DefineDirective(this);	
	}
	
	@Override
	public AsmNode executeMetaRegistrations(EvaluationState state)
	{
		SymbolScope parent = state.scopeMgr.getCurrentScope();
		
		// Add the symbols in the parent scope
		outerSymbolPageIdxs = new ISymbolPageIdx[ids.size()];
		for (int i=0; i<ids.size(); i++)
		{
			String id = ids.get(i);
			// A name that is already defined is reported and keeps its slot null instead of being
			// redefined.
			if (parent.isDefined(id))
				state.diagnosticMgr.add(new AsmError("The symbol '" + id + "' is already defined", range));
			else
				outerSymbolPageIdxs[i] = parent.define(id, ConstantValueHolder.initializer);
		}
		
		// Add the symbols in the define scope that we use internally
		scope = new SymbolScope(parent, null);
		// Making the child scope current means the symbols the body defines land there and not in
		// the parent; the parent is restored right afterwards.
		state.scopeMgr.setCurrentScope(scope);
		body = body.executeMetaRegistrations(state);
		state.scopeMgr.setCurrentScope(parent);
		
		return this;
	}
	
	@Override
	public AsmNode executePrepass(EvaluationState state)
	{
		state.scopeMgr.setCurrentScope(scope);
		body = body.executePrepass(state);
		state.scopeMgr.setCurrentScope(scope.getParent());
		
		// Get the idx's from the inner scope
		innerSymbolPageIdxs = new ISymbolPageIdx[ids.size()];
		Map<String, ISymbolPageIdx> definedEntities = scope.getLocalDefinedEntities();
		for (int i=0; i<ids.size(); i++)
		{
			String id = ids.get(i);
			// A missing entry means the body did not define that name.
			ISymbolPageIdx idx = definedEntities.get(id);
			if (idx == null)
				state.diagnosticMgr.add(new AsmError("Define directive doesn't define '" + id + "'", range));
			else
				innerSymbolPageIdxs[i] = idx;
		}
		
		// Set the status for the outer idx's
		for (int i=0; i<outerSymbolPageIdxs.length; i++) {
			ISymbolPageIdx outerIdx = outerSymbolPageIdxs[i];
			// Only outer symbols that were actually registered get their status set.
			if (outerIdx != null)
				outerIdx.setStatus(SymbolStatus.defined);
		}
		
		return this;
	}

	@Override
	public AsmNode executePass(EvaluationState state)
	{
		state.sideeffectMgr.clearFunctionSideOutput();
		state.scopeMgr.setCurrentScope(scope);
		
		body.executeFunctionPass(state);
		
		state.scopeMgr.setCurrentScope(scope.getParent());
		
		// Copy the innerSymbol result to the outer symbols; a name already reported as an error
		// has no slot to copy
		for (int i=0; i<outerSymbolPageIdxs.length; i++) {
			if (innerSymbolPageIdxs[i] == null || outerSymbolPageIdxs[i] == null)
				continue;
			Value value = innerSymbolPageIdxs[i].getValueHolder().get(state, range);
			// A body that met a value not known yet gives values not known yet.
			if (state.sideeffectMgr.getErrorOrInvalidSideEffectsDuringFunctionEvaluation())
				value = InvalidValue.instance;
			// Each inner value is locked at the directive's range before it is stored in the outer
			// symbol.
			value.lock(range);
			IValueHolder valueholder = outerSymbolPageIdxs[i].getValueHolder();
			// The holder is set directly, and the assignment is also recorded as a side effect so
			// that it is part of the side output returned below.
			valueholder.setWithoutSideEffect(value);
			state.sideeffectMgr.addSideEffect(new SESymbolAssignment(value, valueholder));
		}
		
		// Any error or invalid side effect while the body runs returns the node itself, keeping
		// the define pending; otherwise only the side output remains.
		if (state.sideeffectMgr.getErrorOrInvalidSideEffectsDuringFunctionEvaluation())
			return this;
		else
			return new SideEffectOnlyOutput(state.sideeffectMgr.getFunctionSideOutput());
	}
}
