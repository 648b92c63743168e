/*
 * A callable value for a lambda expression, holding the parameter names with their source ranges
 * and the body expression. executePrepass must run before call. It records the namespace that is
 * current at definition and builds a private symbol table and scope on top of the current scope.
 * It then defines one symbol per parameter and runs the body's prepass inside that scope. call
 * checks the argument count, binds the arguments to those symbols on a fresh symbol page, and
 * evaluates the body in the definition namespace, then restores the page and namespace.
 */
package garnemex.pass.expressions.expr;

import java.util.List;

import garnemex.common.diagnostics.AsmError;
import garnemex.common.exceptions.AsmErrorException;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.parsing.sourcelocation.misc.StringRange;
import garnemex.parsing.sourcelocation.misc.StringRangeList;
import garnemex.pass.valueholder.FunctionVariableValueHolder;
import garnemex.pass.valueholder.IValueHolder;
import garnemex.pass.values.Value;
import garnemex.pass.values.interfaces.ICallable;
import garnemex.state.EvaluationState;
import garnemex.state.ScopePosition;
import garnemex.state.namespace.Namespace;
import garnemex.state.scope.SymbolScope;
import garnemex.state.scope.symboltable.ISymbolPageIdx;
import garnemex.state.scope.symboltable.ISymbolTable;
import garnemex.state.scope.symboltable.SymbolStatus;
import garnemex.state.scope.symboltable.SymbolTable;

class LambdaFunction implements ICallable {
	private StringRangeList argumentNamesAndRange;
	private List<String> argumentNames = null;
	private ExprNode expr;
	private SourceRange range;
	private Namespace definitionNamespace;
	private SymbolScope innerScope;
	private ISymbolTable symbolTable;
	private ISymbolPageIdx[] argSymbolIdxs;

	protected LambdaFunction(StringRangeList argumentNamesAndRange,
			ExprNode expr, SourceRange range) {
		this.range = range;
		this.argumentNamesAndRange = argumentNamesAndRange;
		this.expr = expr;
	}

	/**
	 * Renders the parameter names for error messages: names x and y give "(x, y)", and no names
	 * give "()".
	 */
	private String getArgumentsList() {
		boolean first = true;
		StringBuilder sb = new StringBuilder();
		sb.append("(");
		for (StringRange sr : argumentNamesAndRange) {
			if (!first)
				sb.append(", ");
			else
				first = false;
			sb.append(sr.string);
		}
		sb.append(")");
		return sb.toString();
	}

	private void registerMetaDefinitions(EvaluationState state) {
		definitionNamespace = state.namespaceMgr.getCurrentNamespace();
		symbolTable = new SymbolTable();
		// The inner scope is built on the scope that is current at prepass time and owns its own
		// symbol table, and call later swaps pages on that table.
		innerScope = new SymbolScope(state.scopeMgr.getCurrentScope(),
				symbolTable);
		innerScope.setScopePosition(ScopePosition.inLambdaExpression);

		// argSymbolIdxs[i] matches parameter i, and call relies on this order to bind argument i.
		argSymbolIdxs = new ISymbolPageIdx[argumentNamesAndRange.size()];
		for (int i = 0; i < argumentNamesAndRange.size(); i++) {
			StringRange sr = argumentNamesAndRange.get(i);
			// A repeated parameter name is reported, but define is still called for it and its
			// slot in argSymbolIdxs is still filled.
			if (innerScope.isDefined(sr.string)) {
				state.diagnosticMgr.add(new AsmError(
						"The symbol '" + sr.string + "' is already defined.",
						sr.range));
			}
			ISymbolPageIdx idx = innerScope.define(sr.string,
					FunctionVariableValueHolder.initializer);
			argSymbolIdxs[i] = idx;
			idx.setStatus(SymbolStatus.defined);
		}
	}

	public void executePrepass(EvaluationState state) {
		this.registerMetaDefinitions(state);
		// The check looks at the scope that was current before the switch below, so it fires when
		// this lambda sits inside another lambda's body.
		if (state.scopeMgr.getCurrentScope().getScopePosition() == ScopePosition.inLambdaExpression) {
			state.diagnosticMgr
					.add(new AsmError(
							"You can't define a lamda inside a lambda currently. It might be implemented in later versions.",
							range));
		}

		// The body's prepass must see the parameters, so the inner scope is current only for that
		// prepass, and the old scope is put back afterwards.
		SymbolScope oldscope = state.scopeMgr.replaceCurrentScope(innerScope);
		expr.executePrepass(state);
		state.scopeMgr.setCurrentScope(oldscope);
	}

	@Override
	public boolean isCallable() {
		return true;
	}

	@Override
	public boolean isCallable(int argumentCount) {
		return argumentCount == argumentNamesAndRange.size();
	}
	@Override
	public Value call(int startpos,Value[] arguments, EvaluationState state, SourceRange sourceRange) {
		// Arguments before startpos are skipped: with startpos 1, three values and two parameters,
		// the effective count is 2, and arguments[1] and arguments[2] are bound.
		int effectiveArgumentCount=(arguments.length-startpos);
		if (effectiveArgumentCount != argumentNamesAndRange.size()) {
			if(effectiveArgumentCount> argumentNamesAndRange.size())throw new AsmErrorException("Too many arguments for lambda. The arguments should be: "+getArgumentsList(), sourceRange);
			else throw new AsmErrorException("Too few arguments for lambda. The arguments should be: "+getArgumentsList(), sourceRange);
		}
		// A new page is installed for this call, and the previous page is kept so the finally
		// block can restore it.
		IValueHolder[] page = symbolTable.replaceCurrentPage(symbolTable
				.createPage());
		// The body runs in the namespace recorded at prepass time, not in the caller's namespace.
		Namespace ns = state.namespaceMgr
				.replaceCurrentNamespace(definitionNamespace);
		for (int i = 0; i < argSymbolIdxs.length; i++) {
			IValueHolder vh = this.argSymbolIdxs[i].getValueHolder();
			vh.setWithoutSideEffect(arguments[i+startpos]);
		}
		// Page and namespace are restored also when the body throws an error.
		try {
			return expr.evaluate(state);
		} finally {
			symbolTable.setCurrentPage(page);
			state.namespaceMgr.setCurrentNamespace(ns);
		}
	}

	@Override
	public List<String> getArgumentNames() {
		// Built from the range list on the first request, then cached.
		if (this.argumentNames == null) {
			this.argumentNames = this.argumentNamesAndRange.getStringList();
		}
		return this.argumentNames;
	}

}
