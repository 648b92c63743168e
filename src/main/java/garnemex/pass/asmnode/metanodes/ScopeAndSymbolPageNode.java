package garnemex.pass.asmnode.metanodes;

import garnemex.nonasm.util.functions.Func2;
import garnemex.pass.asmnode.AsmNode;
import garnemex.pass.asmnode.output.reciever.IOutputReciever;
import garnemex.pass.valueholder.IValueHolder;
import garnemex.state.EvaluationState;
import garnemex.state.scope.SymbolScope;
import garnemex.state.scope.symboltable.ISymbolTable;

/**
 * Runs one instance of a body that has a symbol table of its own, such as one step of an unrolled
 * loop: while the body runs, the given scope is current and the given page is the current page of
 * the scope's symbol table, so the instance reads and writes its own values. Both are restored
 * afterwards. Once a pass leaves the body finished, the body takes this node's place: its side
 * effects hold the value holders themselves, so replaying them needs neither the scope nor the
 * page.
 */
public class ScopeAndSymbolPageNode extends AsmNode {
	private AsmNode body;
	private SymbolScope scope;
	private IValueHolder[] page;

	public ScopeAndSymbolPageNode(AsmNode body, SymbolScope scope, IValueHolder[] page) {
		this.body = body;
		this.scope = scope;
		this.page = page;
	}

	/**
	 * The copy runs on the same page; a new instance is made with a new page instead.
	 */
	@Override
	public AsmNode copy() {
		return new ScopeAndSymbolPageNode(body.copy(), scope, page);
	}

	@Override
	public AsmNode executeMetaRegistrations(EvaluationState state) {
		body = runInside(state, AsmNode::executeMetaRegistrations);
		return this;
	}

	@Override
	public AsmNode executePrepass(EvaluationState state) {
		body = runInside(state, AsmNode::executePrepass);
		return this;
	}

	@Override
	public AsmNode executePass(EvaluationState state) {
		body = runInside(state, AsmNode::executePass);
		return body.isFinished() ? body : this;
	}

	/**
	 * Runs a stage of the body with the scope and page current, then restores the caller's.
	 */
	private AsmNode runInside(EvaluationState state, Func2<AsmNode, EvaluationState, AsmNode> stage) {
		SymbolScope outerScope = state.scopeMgr.replaceCurrentScope(scope);
		ISymbolTable table = scope.getSymbolTable();
		IValueHolder[] outerPage = table.replaceCurrentPage(page);
		AsmNode result = stage.apply(body, state);
		table.setCurrentPage(outerPage);
		state.scopeMgr.setCurrentScope(outerScope);
		return result;
	}

	@Override
	public boolean isFinished() {
		return body.isFinished();
	}

	@Override
	public void deliverOutput(IOutputReciever reciever) {
		body.deliverOutput(reciever);
	}

	@Override
	public String toString() {
		return "ScopeAndSymbolPageNode(" + body + ")";
	}
}
