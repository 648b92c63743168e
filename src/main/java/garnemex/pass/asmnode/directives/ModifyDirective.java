/*
 * .modify Name(args) { body } and .filemodify Name(args) (whose body is the rest of the file): the
 * body is assembled on its own, its memory blocks are given to the modifier plugin registered
 * under that name, and the blocks the modifier returns become the output in the body's place.
 *
 * As for .segmentout, the body is assembled into a private segment whose first block starts at the
 * memory position of the directive. The segment gets the modifier as its segment modifier, so
 * finalizing it runs the modifier and cuts any overlaps in what it returned. Once the body is
 * finished and the segment ready, it is finalized and its flattened output fills a memory entry
 * reserved at the directive's place in the first pass; the memory position then moves past it.
 * Until then the position after the directive is unknown.
 *
 * The node stays in the tree in every pass, since the body's nodes (and their replayed side
 * effects) must run with the private segment current.
 */
package garnemex.pass.asmnode.directives;

import java.util.List;

import garnemex.common.diagnostics.AsmError;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.asmnode.AsmNode;
import garnemex.pass.asmnode.output.EmptyOutput;
import garnemex.pass.asmnode.output.SideEffectOnlyOutput;
import garnemex.pass.asmnode.output.reciever.IOutputReciever;
import garnemex.pass.expressions.expr.ExprNode;
import garnemex.pass.values.Value;
import garnemex.plugins.impl.PluginValue;
import garnemex.plugins.interf.general.IEngine;
import garnemex.plugins.interf.general.IMemoryBlock;
import garnemex.plugins.interf.general.IParameterMap;
import garnemex.plugins.interf.general.IValue;
import garnemex.plugins.interf.modifier.IModifier;
import garnemex.plugins.interf.segmentmodifier.ISegmentModifier;
import garnemex.plugins.interf.segmentmodifier.SegmentModifierDefinition;
import garnemex.state.EvaluationState;
import garnemex.state.namespace.AnySegmentModifier;
import garnemex.state.segments.Segment;
import garnemex.state.segments.SegmentMemoryBlock;

public class ModifyDirective extends AsmDirective {
	private String modifierName;
	private List<ExprNode> argExprs;
	private AsmNode body;

	/**
	 * Found in the prepass.
	 */
	private IModifier modifier;

	/**
	 * Created on the first pass and reused after that.
	 */
	private SegmentMemoryBlock.Entry memEntry;
	private Segment segment;

	/**
	 * The memory position of the directive in the current pass; the start of the segment's first
	 * block, -1 while unknown.
	 */
	private int startPc = -1;

	/**
	 * The arguments of the last pass, handed to the modifier when the segment is finalized.
	 */
	private IValue[] argValues;

	/**
	 * The side effects of the pass that filled the entry, replayed in every later pass; null until
	 * then.
	 */
	private AsmNode output = null;

	public ModifyDirective(String modifierName, List<ExprNode> argExprs, AsmNode body, SourceRange range) {
		super(range);
		this.modifierName = modifierName;
		this.argExprs = argExprs;
		this.body = body;
	}

	/**
	 * The copy shares the modifier found in the prepass, and makes its own segment and entry.
	 */
	private ModifyDirective(ModifyDirective old) {
		super(old.range);
		this.modifierName = old.modifierName;
		this.argExprs = old.argExprs;
		this.body = old.body.copy();
		this.modifier = old.modifier;
	}

	@Override
	public AsmNode copy() {
		return new ModifyDirective(this);
	}

	@Override
	public AsmNode executeMetaRegistrations(EvaluationState state) {
		body = body.executeMetaRegistrations(state);
		return this;
	}

	/**
	 * The arguments and the body are prepassed before the lookup, so their errors are reported also
	 * when the modifier turns out to be unknown.
	 */
	@Override
	public AsmNode executePrepass(EvaluationState state) {
		for (ExprNode expr : argExprs)
			expr.executePrepass(state);
		body = body.executePrepass(state);

		modifier = state.namespaceMgr.getCurrentNamespace().getModifierPlugins().get(modifierName);
		if (modifier == null) {
			state.diagnosticMgr.add(new AsmError("Modifier '" + modifierName + "' not defined", range));
			return EmptyOutput.instance;
		}
		return this;
	}

	@Override
	public AsmNode executePass(EvaluationState state) {
		if (memEntry == null) {
			memEntry = state.segmentMgr.getCurrentSegment().getCurrentMemoryBlock().createNewEntry();

			segment = new Segment("<<.modify:" + modifierName + ">>", range);
			segment.setIsIntermediate(true);
			// Read when the first block's start is resolved, so it gives the position of the pass
			// in which that position is first known.
			segment.setStartResolver(() -> startPc);
			segment.setModifier(new AnySegmentModifier(new ModifierAdapter()));
			segment.isInitialized = true;
		}

		// The body is assembled into the private segment, starting at the directive's position.
		startPc = state.segmentMgr.getMemoryPosition();
		Segment outerSegment = state.segmentMgr.getCurrentSegment();
		segment.initPass();
		state.segmentMgr.switchToSegmentWithoutSideEffect(segment);
		body = body.executePass(state);
		state.segmentMgr.switchToSegmentWithoutSideEffect(outerSegment);
		// The first pass has made all the body's blocks, so the segment takes no more.
		segment.close(state);

		if (output != null) {
			output.executePass(state);
			return this;
		}

		state.sideeffectMgr.clearFunctionSideOutput();
		boolean argsKnown = true;
		IValue[] values = new IValue[argExprs.size()];
		for (int i = 0; i < values.length; i++) {
			ExprNode argExpr = argExprs.get(i);
			Value value = argExpr.evaluate(state);
			argsKnown &= !value.isInvalidOrInvalidContent();
			values[i] = new PluginValue(value, argExpr.getSourceRange());
		}

		if (!argsKnown
				|| state.sideeffectMgr.getErrorOrInvalidSideEffectsDuringFunctionEvaluation()
				|| !body.isFinished()
				|| !segment.isReadyToFinalize(state))
			return invalidatePcAndReturnThis(state);

		argValues = values;
		// Runs the modifier on the body's blocks.
		segment.finalize(state);
		byte[] outputBytes = segment.flatten(false);
		state.segmentMgr.increaseMemoryPosition(outputBytes.length);
		memEntry.fillEntry(outputBytes, range);
		state.setMadeMetaProgress();

		output = SideEffectOnlyOutput.create(state.sideeffectMgr.getFunctionSideOutput());
		return this;
	}

	@Override
	public boolean isFinished() {
		return output != null;
	}

	@Override
	public void deliverOutput(IOutputReciever reciever) {
		body.deliverOutput(reciever);
		if (output != null)
			output.deliverOutput(reciever);
	}

	@Override
	public String toString() {
		return "Modify(" + modifierName + ")";
	}

	/**
	 * Lets the private segment run the modifier as its segment modifier, with the directive's
	 * arguments in place of the segment's parameters.
	 */
	private class ModifierAdapter implements ISegmentModifier {
		@Override
		public SegmentModifierDefinition getDefinition() {
			SegmentModifierDefinition definition = new SegmentModifierDefinition();
			definition.setName(modifierName);
			return definition;
		}

		@Override
		public List<IMemoryBlock> execute(List<? extends IMemoryBlock> memoryBlocks, IParameterMap parameters, IEngine engine) {
			return modifier.execute(memoryBlocks, argValues, engine);
		}
	}
}
