/*
 * Defines a multi label ("!:" or "!name:") at the current memory position. A multi label may be
 * defined any number of times in a scope; references like "!+" or "!name--" pick one of them
 * relative to where the reference is written. Meta registration adds one more definition of the
 * name to the current scope. The prepass moves the scope's current index of the name to this
 * definition, so the references prepassed after it count from here. Like a plain label, the pass
 * resolves the label to the memory position once that is known and leaves empty output.
 */
package garnemex.pass.asmnode.directives;

import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.asmnode.AsmNode;
import garnemex.pass.asmnode.output.EmptyOutput;
import garnemex.pass.values.LabelValue;
import garnemex.pass.values.NumberValue;
import garnemex.state.EvaluationState;
import garnemex.state.scope.SymbolScope;
import garnemex.state.scope.symboltable.ISymbolPageIdx;
import garnemex.state.scope.symboltable.SymbolStatus;

public class MultiLabelDirective extends AsmDirective {
	/**
	 * The name with its "!", e.g. "!" or "!loop", as the references name it.
	 */
	private String name;

	private SymbolScope scope;
	private ISymbolPageIdx symbolIdx;

	public MultiLabelDirective(String name, SourceRange range) {
		super(range);
		this.name = name;
	}

	/**
	 * The copy shares the registered slot; its holder is read on the page of the copy's instance.
	 */
	private MultiLabelDirective(MultiLabelDirective old) {
		super(old.range);
		this.name = old.name;
		this.scope = old.scope;
		this.symbolIdx = old.symbolIdx;
	}

	@Override
	public AsmNode copy() {
		return new MultiLabelDirective(this);
	}

	@Override
	public AsmNode executeMetaRegistrations(EvaluationState state) {
		scope = state.scopeMgr.getCurrentScope();
		symbolIdx = scope.defineMultiSymbol(name, LabelValue.getInitializer(state));
		symbolIdx.setStatus(SymbolStatus.defined);
		return this;
	}

	@Override
	public AsmNode executePrepass(EvaluationState state) {
		scope.increaseMultiSymbolIdx(name);
		return this;
	}

	@Override
	public AsmNode executePass(EvaluationState state) {
		LabelValue labelValue = (LabelValue) symbolIdx.getValueHolder().getWithoutSideeffect();
		labelValue.resolveSegment(state.segmentMgr.getCurrentSegment().getBank());
		int pos = state.segmentMgr.getMemoryPosition();

		// A negative position is not known yet; the node stays for a later pass.
		if (pos < 0)
			return this;
		labelValue.resolveLabel(new NumberValue(pos));
		state.setMadeMetaProgress();
		return EmptyOutput.instance;
	}

	@Override
	public String toString() {
		return "MultiLabel(" + name + ")";
	}
}
