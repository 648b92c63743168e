/*
 * Evaluates nothing and registers nothing. In its first pass it replaces itself with a
 * side-effect-only output that carries one fixed text line.
 */
package garnemex.pass.asmnode.directives;

import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.asmnode.AsmNode;
import garnemex.pass.asmnode.output.SideEffectOnlyOutput;
import garnemex.state.EvaluationState;

/**
 * A hidden directive for the curious: it prints a short greeting after assembly and has no other
 * effect.
 */
public class EasterEggDirective extends Directive {
	private final static String message = "   You found the easter egg. Happy hacking!";

	public EasterEggDirective(SourceRange range) {
		super(range);
	}

	@Override
	public AsmNode copy() {
		// The node keeps no state of its own beyond its range and a static text, so copies can
		// share it.
		return this;
	}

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
		// Clearing first means the captured output holds only this node's text.
		state.sideeffectMgr.clearFunctionSideOutput();
		state.sideeffectMgr.addTextOutput(message);
		return SideEffectOnlyOutput.create(state.sideeffectMgr.getFunctionSideOutput());
	}
}
