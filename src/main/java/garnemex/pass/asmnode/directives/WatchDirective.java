/*
 * Registers a watchpoint on the current segment from one to three expressions: a start address, an
 * optional second address and an optional string argument. Prepass checks the argument count and
 * that the first argument is present, then prepasses only the expressions that exist. The pass
 * evaluates every present argument before checking for invalid values. If any is invalid the node
 * is kept for a later pass; otherwise the watchpoint is added and the node becomes its side
 * output.
 */
package garnemex.pass.asmnode.directives;

import java.util.List;

import garnemex.common.diagnostics.AsmError;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.asmnode.AsmNode;
import garnemex.pass.asmnode.output.SideEffectOnlyOutput;
import garnemex.pass.expressions.expr.ExprNode;
import garnemex.pass.values.Value;
import garnemex.state.EvaluationState;
import garnemex.state.breakpoint.Watchpoint;

public class WatchDirective extends AsmDirective {

	private List<ExprNode> exprList;

	public WatchDirective(List<ExprNode> exprList, SourceRange range) {
		super(range);
		this.exprList = exprList;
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
		// Null entries stand for skipped arguments, as in (addr, , "cmd"); only the first must be
		// present.
		if (exprList.isEmpty() || exprList.get(0) == null) {
			state.diagnosticMgr.add(new AsmError("First argument must be present.", range));
		} else if (exprList.size() > 3) {
			state.diagnosticMgr.add(new AsmError(".watch takes max 3 arguments", range));
		} else {
			// Expressions are prepassed only when the count is valid.
			for(ExprNode expr : exprList) {
				if (expr != null) {
					expr.executePrepass(state);
				}
			}
		}
		return this;
	}

	@Override
	public AsmNode executePass(EvaluationState state) {

		state.sideeffectMgr.clearFunctionSideOutput();

		boolean hadError = false;

		Value addressValue = exprList.get(0).evaluate(state);
		// Errors are collected with |= so all present arguments are still evaluated before the
		// single check below.
		hadError |= addressValue.isInvalid();
		Value addressValue2 = null;
		if (hasArg(1, exprList)) {
			addressValue2 = exprList.get(1).evaluate(state);
			hadError |= addressValue2.isInvalid();
		}
		Value cmdValue = null;
		if (hasArg(2, exprList)) {
			cmdValue = exprList.get(2).evaluate(state);
			hadError |= cmdValue.isInvalid();
		}

		if (hadError) {
			return this;
		}

		Watchpoint watch = new Watchpoint();
		watch.segment = state.segmentMgr.getCurrentSegment();
		watch.address1 = addressValue.getInt(range);
		// A missing second address or argument is stored as null.
		watch.address2 = addressValue2 == null ? null : addressValue2.getInt(range);
		watch.argument = cmdValue == null ? null : cmdValue.getString(range);

		state.breakpointMgr.addWatchpoint(watch);

		return SideEffectOnlyOutput.create(state.sideeffectMgr.getFunctionSideOutput());
	}

	/**
	 * True only when the list is long enough and the entry is not null; for [a, null, c],
	 * hasArg(1) is false and hasArg(2) is true.
	 */
	private boolean hasArg(int index, List<ExprNode> exprList) {
		return (exprList.size() > index) && (exprList.get(index) != null);
	}

	@Override
	public String toString() {
		return "Watch";
	}

}
