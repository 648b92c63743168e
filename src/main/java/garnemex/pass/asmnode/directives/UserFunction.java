/*
 * Implements a function written in the assembler's own language. Construction builds an inner
 * scope over the defining namespace's scope, backed by a symbol table of its own.
 * registerMetaDefinitions must run before any call: it defines a slot per argument and registers
 * the body within that scope, and executePrepass also runs under it. execute pushes a fresh
 * symbol-table page, binds the arguments, runs the body in the defining namespace, catches the
 * return value and then restores both page and namespace.
 */
package garnemex.pass.asmnode.directives;

import java.util.List;

import garnemex.common.diagnostics.AsmError;
import garnemex.common.exceptions.ReturnException;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.parsing.sourcelocation.misc.StringRange;
import garnemex.parsing.sourcelocation.misc.StringRangeList;
import garnemex.pass.function.Function;
import garnemex.pass.functionnode.FunctionNode;
import garnemex.pass.functionnode.FunctionNodeList;
import garnemex.pass.valueholder.FunctionVariableValueHolder;
import garnemex.pass.valueholder.IValueHolder;
import garnemex.pass.values.InvalidValue;
import garnemex.pass.values.NullValue;
import garnemex.pass.values.Value;
import garnemex.state.EvaluationState;
import garnemex.state.ScopePosition;
import garnemex.state.namespace.Namespace;
import garnemex.state.scope.SymbolScope;
import garnemex.state.scope.symboltable.ISymbolPageIdx;
import garnemex.state.scope.symboltable.ISymbolTable;
import garnemex.state.scope.symboltable.SymbolStatus;
import garnemex.state.scope.symboltable.SymbolTable;

class UserFunction extends Function {

	private StringRangeList argumentNames;
	private FunctionNode body;
	private Namespace definitionNamespace;

	private SymbolScope innerScope;
	private SourceRange range;

	private ISymbolTable symbolTable;
	private ISymbolPageIdx[] argSymbolIdxs;

	protected UserFunction(String name, StringRangeList argumentNames, List<FunctionNode> body, Namespace definitionNamespace, SourceRange range) {
		// The arity comes from the number of argument names.
		super(name, argumentNames.size(), null, true);
		this.range = range;
		this.argumentNames = argumentNames;
		this.definitionNamespace = definitionNamespace;

		this.body = new FunctionNodeList(body);

		// symbolTable is assigned inline and shared with innerScope, so the page swaps in execute
		// change what the scope's symbols hold.
		this.innerScope = new SymbolScope(definitionNamespace.getScope(), this.symbolTable = new SymbolTable());
		this.innerScope.setScopePosition(ScopePosition.inFunction);
	}

	/**
	 * For meta stage. Should get called right after creation of function and before any calling
	 * Ensures that:
	 * - a placement for each argument of function is defined in the symboltable
	 * - the code is healthy.
	 * When the function gets called, we should be able to inline the statements without scan
	 * @param state
	 */
	public void registerMetaDefinitions(EvaluationState state) {
		this.argSymbolIdxs = new ISymbolPageIdx[this.argumentNames.size()];
		for(int i=0; i<this.argumentNames.size(); i++) {
			StringRange sr = this.argumentNames.get(i);

			// A repeated name, as in (_a, _a), reports one error but is still defined and the loop
			// continues.
			if (this.innerScope.isDefined(sr.string)) {
				state.diagnosticMgr.add(new AsmError("The symbol '" + sr.string + "' is already defined.", sr.range));
			}

			// The returned index is kept so execute can bind arguments by position without looking
			// names up.
			this.argSymbolIdxs[i] = this.innerScope.define(sr.string, FunctionVariableValueHolder.initializer );
			this.argSymbolIdxs[i].setStatus(SymbolStatus.defined);
		}

		// replaceCurrentScope hands back the caller's scope, which is restored afterwards so
		// registration leaves the scope unchanged.
		SymbolScope outerScope = state.scopeMgr.replaceCurrentScope(this.innerScope);
		this.body = this.body.executeMetaRegistrations(state);
		state.scopeMgr.setCurrentScope(outerScope);
	}

	public void executePrepass(EvaluationState state) {
		SymbolScope outerScope = state.scopeMgr.replaceCurrentScope(this.innerScope);
		this.body = this.body.executePrepass(state);
		state.scopeMgr.setCurrentScope(outerScope);
	}


	@Override
	public Value execute(Value[] args, EvaluationState state, SourceRange range) {

		// Each call gets a new page, so a nested or recursive call doesn't overwrite the caller's
		// argument values; the old page is put back after the body runs.
		IValueHolder[] previousPage = this.symbolTable.replaceCurrentPage(this.symbolTable.createPage());

		Namespace oldNamespace = state.namespaceMgr.replaceCurrentNamespace(this.definitionNamespace);

		for(int i=0; i<this.argSymbolIdxs.length; i++) {
			// Arguments are bound by position, so args must hold at least as many values as there
			// are argument names.
			this.argSymbolIdxs[i].getValueHolder().setWithoutSideEffect(args[i]);
		}

		// NullValue is returned when the body finishes without a return.
		Value returnValue = NullValue.instance;
		try {
			// A return statement unwinds out of the body as a ReturnException carrying its value.
			this.body.executeFunctionPass(state);
		} catch (ReturnException e) {
			returnValue = e.getReturnValue();
		}
		// Once a value not known yet was met (an .if or .for on it may have taken the wrong way), the
		// return value is not known yet either, so the caller waits for a later pass.
		if(state.sideeffectMgr.getErrorOrInvalidSideEffectsDuringFunctionEvaluation() && !returnValue.isInvalid())
			returnValue = InvalidValue.instance;



		this.symbolTable.setCurrentPage(previousPage);
		state.namespaceMgr.setCurrentNamespace(oldNamespace);

		return returnValue;
	}

}
