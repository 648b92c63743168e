/*
 * Assembles two code bodies into private scratch segments, each under its own child scope, and
 * compares their flattened bytes. It reports OK or FAILED text with hex dumps. The segments are
 * created on the first pass and reinitialised on every pass. The comparison runs once, only after
 * both bodies report finished and no evaluation produced errors or invalid side effects. The text
 * output is stored and handed out through deliverOutput, while the node itself stays in the tree.
 */
package garnemex.pass.asmnode.directives;

import garnemex.nonasm.tools.StringUtil;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.asmnode.AsmNode;
import garnemex.pass.asmnode.metanodes.ScopeNode;
import garnemex.pass.asmnode.output.SideEffectOnlyOutput;
import garnemex.pass.asmnode.output.reciever.IOutputReciever;
import garnemex.pass.expressions.expr.ExprNode;
import garnemex.pass.values.Value;
import garnemex.state.EvaluationState;
import garnemex.state.scope.SymbolScope;
import garnemex.state.segments.Segment;
import garnemex.state.segments.SegmentMemoryBlock;

public class AssertCodeDirective extends AsmDirective {
	private ExprNode msgExpr;
	private AsmNode resultNode, expectedNode;

	private Segment expectedSegment, resultSegment;

	/**
	 * Set once the comparison has run and also returned by isFinished, so the node counts as
	 * unfinished until both bodies have converged and been compared.
	 */
	private boolean assertDone = false;

	private SideEffectOnlyOutput resultOutput = null;

	public AssertCodeDirective(ExprNode msgExpr, AsmNode resultNode, AsmNode expectedNode, SourceRange range) {
		super(range);
		this.msgExpr = msgExpr;
		this.resultNode = resultNode;
		this.expectedNode = expectedNode;
	}

	/**
	 * Copies the bodies; the segments, assertDone and resultOutput start fresh, so a copy makes
	 * its own comparison.
	 */
	private AssertCodeDirective(AssertCodeDirective old) {
		super(old.range);
		this.msgExpr = old.msgExpr;
		this.resultNode = old.resultNode.copy();
		this.expectedNode = old.expectedNode.copy();
	}

	@Override
	public AsmNode copy() {
		return new AssertCodeDirective(this);
	}

	@Override
	public AsmNode executeMetaRegistrations(EvaluationState state) {
		SymbolScope parentScope = state.scopeMgr.getCurrentScope();
		SymbolScope resultScope = new SymbolScope(parentScope, null);
		SymbolScope expectedScope = new SymbolScope(parentScope, null);

		// Each body is wrapped in a separate child scope of the current scope, so the two bodies
		// do not register symbols into the same scope.
		resultNode = new ScopeNode(resultNode, resultScope);
		expectedNode = new ScopeNode(expectedNode, expectedScope);

		resultNode = resultNode.executeMetaRegistrations(state);
		expectedNode = expectedNode.executeMetaRegistrations(state);

		return this;
	}

	@Override
	public AsmNode executePrepass(EvaluationState state) {
		msgExpr.executePrepass(state);
		resultNode = resultNode.executePrepass(state);
		expectedNode = expectedNode.executePrepass(state);

		return this;
	}

	@Override
	public AsmNode executePass(EvaluationState state) {
		// The segments are created lazily on the first pass, and meta progress is reported to the
		// state because new segments were introduced.
		if (expectedSegment == null) {
			resultSegment = new Segment("Result", range);
			resultSegment.setAllowOverlappingMemoryBlocks(true);

			expectedSegment = new Segment("Expected", range);
			expectedSegment.setAllowOverlappingMemoryBlocks(true);

			state.setMadeMetaProgress();
		}

		state.sideeffectMgr.clearFunctionSideOutput();
		// Both segments are reset before the bodies emit into them for this pass.
		resultSegment.initPass();
		expectedSegment.initPass();


		// The surrounding segment is saved and restored, so the bodies' bytes go only into the
		// private segments and never into the enclosing output.
		Segment current = state.segmentMgr.getCurrentSegment();

		state.segmentMgr.switchToSegment(resultSegment);
		resultNode = resultNode.executePass(state);

		state.segmentMgr.switchToSegment(expectedSegment);
		expectedNode = expectedNode.executePass(state);

		state.segmentMgr.switchToSegment(current);

		resultSegment.getCurrentMemoryBlock().closeForNewEntries();
		expectedSegment.getCurrentMemoryBlock().closeForNewEntries();

		Value msg = msgExpr.evaluate(state);

		boolean errorOrInvalidSideEffects = state.sideeffectMgr.getErrorOrInvalidSideEffectsDuringFunctionEvaluation();

		// Returning this while either body is unfinished or evaluation was unclean lets a later
		// pass try again.
		if (resultNode.isFinished() == false
				|| expectedNode.isFinished() == false
				|| errorOrInvalidSideEffects)
			return this;

		// Guards against reporting twice if executePass is called again after the comparison.
		if (assertDone)
			return this;
		assertDone = true;

		resultSegment.close(state);
		boolean resultFinalizeError = resultSegment.finalize(state);
		expectedSegment.close(state);
		boolean expectedFinalizeError = expectedSegment.finalize(state);

		// A true result from finalize indicates a problem in that segment; no report is made, but
		// assertDone is already set, so no later retry happens.
		if (resultFinalizeError || expectedFinalizeError) {
			return this;
		}


		String text;
		String msgString = msg.getString(range);
		boolean flattenAreEqual = resultSegment.flattenAreEqual(expectedSegment);
		if (flattenAreEqual) {
			text = msgString + " -- OK. | "
					+ codeToString(resultSegment);
		} else {
			text = msgString + " -- FAILED! | "
					+ codeToString(resultSegment)
					+ "  -- "
					+ codeToString(expectedSegment);
		}
		state.sideeffectMgr.addTextOutput(text);
		// The argument is true when the assertion failed, the same convention used by the other
		// assert directives.
		state.assertMgr.madeAssert(!flattenAreEqual);

		resultOutput = new SideEffectOnlyOutput(state.sideeffectMgr.getFunctionSideOutput());

		return this;
	}

	/**
	 * Formats each output block as its start address in 4 hex digits, a colon, then its bytes as
	 * comma-separated 2-digit hex. Blocks are joined by "; ", for example "1000:xx,xx; 2000:xx".
	 */
	private String codeToString(Segment s) {
		StringBuffer result = new StringBuffer();
		boolean isFirstBlock = true;
		for (SegmentMemoryBlock b : s.getOutputMemoryBlocks()) {
			if (isFirstBlock)
				isFirstBlock = false;
			else
				result.append("; ");

			result.append(StringUtil.toHexString(b.getStart(), 4));
			result.append(":");
			boolean isFirstByte = true;

			for (byte byteValue : b.getBytes()) {
				if (isFirstByte)
					isFirstByte = false;
				else
					result.append(",");

				result.append(StringUtil.toHexString(byteValue, 2));
			}
		}
		return result.toString();
	}

	@Override
	public boolean isFinished() {
		return assertDone;
	}

	/**
	 * Nothing is delivered until the comparison has produced resultOutput.
	 */
	@Override
	public void deliverOutput(IOutputReciever reciever) {
		if (resultOutput == null)
			return;

		resultOutput.deliverOutput(reciever);
	}

}
