/*
 * Checks that evaluating an expression fails. Errors seen while prepassing it in expect mode count
 * first; otherwise the expression is evaluated in executePass and an AsmErrorException is caught.
 * The call stack is unwound to its earlier depth afterwards. The node reports OK with the error
 * message, or ERROR IN ASSERTION when evaluation succeeds, and then replaces itself with the text
 * output.
 */
package garnemex.pass.asmnode.directives;

import java.util.List;

import garnemex.common.diagnostics.IDiagnostic;
import garnemex.common.exceptions.AsmErrorException;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.asmnode.AsmNode;
import garnemex.pass.asmnode.output.SideEffectOnlyOutput;
import garnemex.pass.expressions.expr.ExprNode;
import garnemex.pass.values.Value;
import garnemex.state.EvaluationState;

public class AssertErrorDirective extends AsmDirective {
	private ExprNode testNameExpr;
	private ExprNode expr;

	/**
	 * Assigned only in executePrepass, so executePass depends on prepass having run first.
	 */
	private List<IDiagnostic> errorsFound = null;

	boolean preparsed = false;

	public AssertErrorDirective(ExprNode testNameExpr, ExprNode expr, SourceRange range) {
		super(range);
		this.testNameExpr = testNameExpr;
		this.expr = expr;
	}

	@Override
	public AsmNode copy() {
		// Nothing of a pass is kept in the node; the errors of the prepass are shared.
		return this;
	}

	@Override
	public AsmNode executeMetaRegistrations(EvaluationState state) {
		return this;
	}

	@Override
	public AsmNode executePrepass(EvaluationState state) {
		testNameExpr.executePrepass(state);

		state.diagnosticMgr.startExpectDiagnosticMode();
		expr.executePrepass(state);
		state.diagnosticMgr.endExpectDiagnosticMode();
		// Only diagnostics raised while prepassing expr are collected; the test name is prepassed
		// outside expect mode.
		errorsFound = state.diagnosticMgr.getExpectedErrors();

		return this;
	}

	@Override
	public AsmNode executePass(EvaluationState state) {
		state.sideeffectMgr.clearFunctionSideOutput();

		int stackSizeBeforeAssert = state.callStack.getStackSize();
		IDiagnostic error = null;

		if (errorsFound.isEmpty() == false) {
			error = errorsFound.get(0);
		} else {
			try {
				expr.evaluate(state);
			} catch (AsmErrorException e) {
				error = e.getError();
			}
		}

		// An exception thrown mid-evaluation can leave call frames pushed, so the stack is cut
		// back to the depth saved before.
		state.callStack.popTilDepth(stackSizeBeforeAssert);

		Value testNameValue = testNameExpr.evaluate(state);

		boolean errorOrInvalidSideEffects = state.sideeffectMgr.getErrorOrInvalidSideEffectsDuringFunctionEvaluation();

		// No error but invalid side effects means the result may still change, so the decision
		// waits for a later pass.
		if (error == null && errorOrInvalidSideEffects)
			return this;

		String text;

		String testName = testNameValue.getString(range);
		if (error != null)
			text = testName + " -- OK. | " + error.getMessage();
		else
			text = testName + " -- ERROR IN ASSERTION!";
		state.sideeffectMgr.addTextOutput(text);
		// True is passed when no error occurred, meaning the assertion failed.
		state.assertMgr.madeAssert(error == null);
		return new SideEffectOnlyOutput(state.sideeffectMgr.getFunctionSideOutput());
	}
}
