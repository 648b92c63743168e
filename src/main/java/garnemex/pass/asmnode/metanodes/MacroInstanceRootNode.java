package garnemex.pass.asmnode.metanodes;

import java.util.List;

import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.asmnode.AsmNode;
import garnemex.pass.asmnode.output.EmptyOutput;
import garnemex.pass.asmnode.output.SideEffectOnlyOutput;
import garnemex.pass.asmnode.output.reciever.IOutputReciever;
import garnemex.pass.expressions.expr.ExprNode;
import garnemex.pass.valueholder.IValueHolder;
import garnemex.pass.values.Value;
import garnemex.state.EvaluationState;
import garnemex.state.namespace.Namespace;
import garnemex.state.scope.symboltable.ISymbolPageIdx;
import garnemex.state.scope.symboltable.SymbolTable;

/**
 * One call of a macro (or of a pseudo command or a script segment modifier, which are run the same
 * way), made by MacroDefinitionRootNode.instantiate. It runs its own copy of the registered body,
 * on a page of the definition's symbol table of its own, in the namespace of the definition.
 *
 * Every pass until the call is done, the arguments are evaluated where the call was written and
 * stored in the argument slots of the page; then the body runs with that page current. The call is
 * done when the arguments were known and the body is finished; the body (and the side effects of
 * the argument expressions) then take the instance's place.
 */
public class MacroInstanceRootNode extends AsmNode {
	private AsmNode body;
	private SymbolTable symbolTable;
	private ISymbolPageIdx[] argSymbolIdxs;
	private IValueHolder[] page;
	private Namespace namespace;
	private List<ExprNode> argExprs;
	/**
	 * Given to the argument slots that the call leaves out (a pseudo command's missing operands);
	 * null when every slot gets an expression.
	 */
	private Value missingArgValue;
	private SourceRange range;

	/**
	 * @param argSymbolIdxs		the definition's argument slots, in the order the arguments come
	 * @param page				the page of the definition's symbol table this call uses
	 * @param argExprs			the argument expressions; extra ones beyond the slots are not used
	 * @param missingArgValue	the value of a slot without expression, or null
	 * @param range				where the call was written
	 */
	public MacroInstanceRootNode(AsmNode body, SymbolTable symbolTable, ISymbolPageIdx[] argSymbolIdxs, IValueHolder[] page,
			Namespace namespace, List<ExprNode> argExprs, Value missingArgValue, SourceRange range) {
		this.body = body;
		this.symbolTable = symbolTable;
		this.argSymbolIdxs = argSymbolIdxs;
		this.page = page;
		this.namespace = namespace;
		this.argExprs = argExprs;
		this.missingArgValue = missingArgValue;
		this.range = range;
	}

	/**
	 * The copy runs on the same page; a new call is made with instantiate instead.
	 */
	@Override
	public AsmNode copy() {
		return new MacroInstanceRootNode(body.copy(), symbolTable, argSymbolIdxs, page, namespace, argExprs, missingArgValue, range);
	}

	/**
	 * The body was registered and prepassed with the definition, so an instance has nothing left
	 * to do before the passes.
	 */
	@Override
	public AsmNode executeMetaRegistrations(EvaluationState state) {
		return this;
	}

	@Override
	public AsmNode executePrepass(EvaluationState state) {
		return this;
	}

	@Override
	public AsmNode executePass(EvaluationState state) {
		// The arguments are evaluated with the caller's page still current, since a macro that
		// calls itself shares the symbol table with its caller.
		state.sideeffectMgr.clearFunctionSideOutput();
		boolean argsKnown = assignArguments(state);
		argsKnown &= !state.sideeffectMgr.getErrorOrInvalidSideEffectsDuringFunctionEvaluation();
		AsmNode argOutput = SideEffectOnlyOutput.create(state.sideeffectMgr.getFunctionSideOutput());

		Namespace outerNamespace = state.namespaceMgr.replaceCurrentNamespace(namespace);
		IValueHolder[] outerPage = symbolTable.replaceCurrentPage(page);
		// The call site is on the call stack while the body runs, so an error inside it shows
		// where the macro was called from.
		state.callStack.push(range);
		body = body.executePass(state);
		state.callStack.pop();
		symbolTable.setCurrentPage(outerPage);
		state.namespaceMgr.setCurrentNamespace(outerNamespace);

		if (!argsKnown || !body.isFinished())
			return this;
		if (argOutput == EmptyOutput.instance)
			return body;
		return new AsmNodePair(argOutput, body);
	}

	/**
	 * Stores the argument values in this call's slots. The slots are private to the page and keep
	 * their values between passes, so they are set without side effects; side effects of the
	 * argument expressions themselves are recorded as usual.
	 *
	 * @return false if an argument is not known yet
	 */
	private boolean assignArguments(EvaluationState state) {
		boolean argsKnown = true;
		for (int i = 0; i < argSymbolIdxs.length; i++) {
			Value value;
			if (i < argExprs.size())
				value = argExprs.get(i).evaluate(state);
			else if (missingArgValue != null)
				value = missingArgValue;
			else
				break;
			argsKnown &= !value.isInvalidOrInvalidContent();
			argSymbolIdxs[i].getValueHolder(page).setWithoutSideEffect(value);
		}
		return argsKnown;
	}

	@Override
	public void deliverOutput(IOutputReciever reciever) {
		body.deliverOutput(reciever);
	}

	@Override
	public String toString() {
		return "MacroInstanceRootNode(" + body + ")";
	}
}
