/*
 * Checks that assembling a body produces an error. Diagnostics raised during meta registration and
 * prepass are collected in expect mode. If none were seen, the body is executed in a throwaway
 * segment, and an AsmErrorException counts as success. Segment, scope and call stack are restored
 * afterwards whatever happened. The node reports OK with the first error message, or FAILED when
 * the body finishes cleanly, and replaces itself with that text output; otherwise it stays to be
 * retried.
 */
package garnemex.pass.asmnode.directives;

import java.util.List;

import garnemex.common.diagnostics.IDiagnostic;
import garnemex.common.exceptions.AsmErrorException;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.asmnode.AsmNode;
import garnemex.pass.asmnode.metanodes.ScopeNode;
import garnemex.pass.asmnode.output.SideEffectOnlyOutput;
import garnemex.pass.expressions.expr.ExprNode;
import garnemex.pass.values.Value;
import garnemex.state.EvaluationState;
import garnemex.state.scope.SymbolScope;
import garnemex.state.segments.Segment;

public class AssertErrorCodeDirective extends AsmDirective {
	private ExprNode testNameExpr;
	private AsmNode body;

	/**
	 * Null until executeMetaRegistrations runs; executePrepass appends to it, so registrations
	 * must come first.
	 */
	private List<IDiagnostic> errorsFound = null;

	boolean prepassed = false;

	public AssertErrorCodeDirective(ExprNode testNameExpr, AsmNode body, SourceRange range) {
		super(range);
		this.testNameExpr = testNameExpr;
		this.body = body;
	}

	@Override
	public AsmNode copy() {
		AssertErrorCodeDirective copy = new AssertErrorCodeDirective(testNameExpr, body.copy(), range);
		copy.errorsFound = errorsFound;
		return copy;
	}

	@Override
	public AsmNode executeMetaRegistrations(EvaluationState state) {
		SymbolScope bodyScope = new SymbolScope(state.scopeMgr.getCurrentScope(), null);
		body = new ScopeNode(body, bodyScope);

		// Expect mode brackets only the body, so errors in the test name expression are not
		// counted as the expected error.
		state.diagnosticMgr.startExpectDiagnosticMode();
		body = body.executeMetaRegistrations(state);
		state.diagnosticMgr.endExpectDiagnosticMode();
		errorsFound = state.diagnosticMgr.getExpectedErrors();

		return this;
	}

	@Override
	public AsmNode executePrepass(EvaluationState state) {
		testNameExpr.executePrepass(state);

		state.diagnosticMgr.startExpectDiagnosticMode();
		body = body.executePrepass(state);
		state.diagnosticMgr.endExpectDiagnosticMode();
		errorsFound.addAll(state.diagnosticMgr.getExpectedErrors());

		return this;
	}

	@Override
	public AsmNode executePass(EvaluationState state) {
		Segment segmentBeforeAssert = state.segmentMgr.getCurrentSegment();
		SymbolScope scopeBeforeAssert = state.scopeMgr.getCurrentScope();
		// Captured before running the body, because an exception thrown mid-body can leave a
		// different segment, scope or stack depth in place.
		int stackSizeBeforeAssert = state.callStack.getStackSize();
		boolean pseudoPcModeBeforeAssert = state.segmentMgr.isPseudoPcMode();

		// A fresh segment each pass keeps the body's bytes out of the real output.
		Segment assertSeg = new Segment("AssertError", range);
		assertSeg.initPass();
		state.segmentMgr.switchToSegmentWithoutSideEffect(assertSeg);

		IDiagnostic error = null;

		// An error already recorded in an earlier phase satisfies the assertion, and the body is
		// not executed.
		if (errorsFound.isEmpty() == false) {
			error = errorsFound.get(0);
		} else {
			try {
				body = body.executePass(state);
			} catch (AsmErrorException e) {
				error = e.getError();
			}
		}

		// Restoration runs on both the success and the exception path, since the exception is
		// caught above.
		state.segmentMgr.switchToSegmentWithoutSideEffect(segmentBeforeAssert);
		state.scopeMgr.setCurrentScope(scopeBeforeAssert);
		state.callStack.popTilDepth(stackSizeBeforeAssert);
		// A .pseudopc in the body that threw was left without exiting it
		if (!pseudoPcModeBeforeAssert)
			state.segmentMgr.exitPseudoPcMode();
		state.sideeffectMgr.clearFunctionSideOutput();


		Value testNameValue = testNameExpr.evaluate(state);

		// With no error and the body still unfinished, the node returns itself so the next pass
		// can retry.
		if (error != null || body.isFinished() == true) {
			String text;

			String testName = testNameValue.getString(range);
			if (error != null)
				text = testName + " -- OK. | " + error.getMessage();
			else
				text = testName + " -- FAILED!";
			state.sideeffectMgr.addTextOutput(text);
			// True is passed when no error occurred, meaning the assertion failed.
			state.assertMgr.madeAssert(error == null);
			return new SideEffectOnlyOutput(state.sideeffectMgr.getFunctionSideOutput());
		}

		return this;
	}

}
