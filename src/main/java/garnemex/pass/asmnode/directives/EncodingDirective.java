package garnemex.pass.asmnode.directives;

import garnemex.common.exceptions.AsmErrorException;
import garnemex.nonasm.c64.CharToPetsciiConverter;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.asmnode.AsmNode;
import garnemex.pass.asmnode.output.SideEffectOnlyOutput;
import garnemex.pass.expressions.expr.ExprNode;
import garnemex.pass.sideeffect.SideeffectManager.ISideEffect;
import garnemex.pass.values.Value;
import garnemex.state.EvaluationState;

/**
 * Selects the text encoding (e.g. "screencode_mixed", "petscii_upper") that the text and char
 * values after it are converted with. The encoding is one for the whole program, so the selection
 * is a side effect: later passes replay it at the same place in the source.
 */
public class EncodingDirective extends Directive {
	private ExprNode encodingExpr;

	public EncodingDirective(ExprNode encodingExpr, SourceRange range) {
		super(range);
		this.encodingExpr = encodingExpr;
	}

	@Override
	public AsmNode copy() {
		return this;
	}

	@Override
	public AsmNode executeMetaRegistrations(EvaluationState state) {
		return this;
	}

	@Override
	public AsmNode executePrepass(EvaluationState state) {
		encodingExpr.executePrepass(state);
		return this;
	}

	@Override
	public AsmNode executePass(EvaluationState state) {
		state.sideeffectMgr.clearFunctionSideOutput();
		Value value = encodingExpr.evaluate(state);
		if (value.isInvalid() || state.sideeffectMgr.getErrorOrInvalidSideEffectsDuringFunctionEvaluation())
			return this;

		String name = value.getString(range);
		if (!CharToPetsciiConverter.setEncoding(name))
			throw new AsmErrorException("Unknown encoding: " + name, range);
		state.sideeffectMgr.addSideEffect(new SESetEncoding(name));
		return SideEffectOnlyOutput.create(state.sideeffectMgr.getFunctionSideOutput());
	}

	/**
	 * Selects the encoding again when a later pass replays the directive.
	 */
	private static class SESetEncoding implements ISideEffect {
		private String name;

		public SESetEncoding(String name) {
			this.name = name;
		}

		@Override
		public void execute(EvaluationState state) {
			CharToPetsciiConverter.setEncoding(name);
		}
	}
}
