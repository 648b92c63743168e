package garnemex.pass.asmnode.directives;

import garnemex.pass.asmnode.AsmNode;
import garnemex.pass.asmnode.ILabelConnectorNode;
import garnemex.pass.asmnode.ILabelNode;
import garnemex.pass.asmnode.output.reciever.IOutputReciever;
import garnemex.pass.valueholder.ConstantValueHolder;
import garnemex.pass.values.LabelValue;
import garnemex.pass.values.ScopeValue;
import garnemex.state.EvaluationState;
import garnemex.state.scope.SymbolScope;
import garnemex.state.scope.symboltable.ISymbolPageIdx;

/**
 * A { } block. Its body gets its own scope, so the symbols it declares are not seen after the
 * block and may reuse names of the enclosing code. The scope has no symbol table of its own: the
 * values stay in the enclosing table, on the page of the enclosing loop step or macro call, so
 * every instance of the block has its own.
 *
 * A label right before the block gives access to the block's labels from outside, as label.name:
 * the label's value is connected to the block's scope on the page the label itself lives on.
 */
public class BracketScopeDirective extends AsmNode implements ILabelConnectorNode {
	private AsmNode body;
	private String labelId;

	private SymbolScope scope;

	public BracketScopeDirective(AsmNode body) {
		this.body = body;
	}

	/**
	 * The copy shares the scope, as the copies of a registered body share its symbols.
	 */
	private BracketScopeDirective(BracketScopeDirective other) {
		this.body = other.body.copy();
		this.labelId = other.labelId;
		this.scope = other.scope;
	}

	@Override
	public boolean connectToLabel(ILabelNode label) {
		labelId = label.getName();
		return true;
	}

	@Override
	public AsmNode copy() {
		return new BracketScopeDirective(this);
	}

	@Override
	public AsmNode executeMetaRegistrations(EvaluationState state) {
		SymbolScope outerScope = state.scopeMgr.getCurrentScope();
		scope = new SymbolScope(outerScope, null);
		state.scopeMgr.setCurrentScope(scope);
		body = body.executeMetaRegistrations(state);
		state.scopeMgr.setCurrentScope(outerScope);

		if (labelId != null) {
			// The label was registered by the node before this one. Its value is connected to the
			// block's scope, read on the page that the label's own holder is created in, which is
			// the page the block's symbols live on (both are in the enclosing table).
			ISymbolPageIdx labelPageIdx = state.scopeMgr.resolveSymbol(labelId);
			SymbolScope blockScope = scope;
			boolean zeropage = state.getZeropageFlag();
			labelPageIdx.replaceInitializer(page -> new ConstantValueHolder(new LabelValue(new ScopeValue(blockScope, page), zeropage)));
		}
		return this;
	}

	@Override
	public AsmNode executePrepass(EvaluationState state) {
		state.scopeMgr.setCurrentScope(scope);
		body = body.executePrepass(state);
		state.scopeMgr.setCurrentScope(scope.getParent());
		return this;
	}

	@Override
	public AsmNode executePass(EvaluationState state) {
		// Symbols were resolved in the prepass, so running the body needs no scope switch. Once
		// the body is finished, it takes this node's place.
		body = body.executePass(state);
		return body.isFinished() ? body : this;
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
		return "BracketScope(" + body + ")";
	}
}
