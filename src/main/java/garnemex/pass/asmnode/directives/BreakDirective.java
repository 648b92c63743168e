/*
 * Records a breakpoint at the current memory position of the current segment, optionally titled by
 * an evaluated string argument. Meta registration does nothing and the prepass only prepasses the
 * argument, so all the work happens in executePass.
 */
package garnemex.pass.asmnode.directives;

import garnemex.common.diagnostics.AsmError;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.asmnode.AsmNode;
import garnemex.pass.asmnode.output.EmptyOutput;
import garnemex.pass.asmnode.output.SideEffectOnlyOutput;
import garnemex.pass.expressions.expr.ExprNode;
import garnemex.pass.values.Value;
import garnemex.state.EvaluationState;
import garnemex.state.breakpoint.Breakpoint;

public class BreakDirective extends AsmDirective
{
	private ExprNode argExpr;
	

	public BreakDirective(ExprNode argExpr, SourceRange range)
	{
		super(range);
		this.argExpr = argExpr;
	}


	@Override
	public AsmNode copy()
	{
		return this;
	}

	@Override
	public AsmNode executeMetaRegistrations(EvaluationState state)
	{
		return this;
	}

	@Override
	public AsmNode executePrepass(EvaluationState state)
	{
		if (argExpr != null)
		{
			argExpr.executePrepass(state);
		}
		return this;
	}

	@Override
	public AsmNode executePass(EvaluationState state)
	{
		// Clearing first means the side output returned at the end holds only what evaluating the
		// argument produced.
		state.sideeffectMgr.clearFunctionSideOutput();
		String title = null;
		if (argExpr != null)
		{
			Value arg = argExpr.evaluate(state);
			// An argument that cannot be evaluated is reported as an error, and the node is
			// replaced by empty output, so no breakpoint is ever added for it.
			if (arg.isInvalid())
			{
				state.diagnosticMgr.add(new AsmError("The break directive must be able to evaluate in first pass", range));
				return EmptyOutput.instance;
			}
			title = arg.getString(range);
		}
		
		int pos = state.segmentMgr.getMemoryPosition();
		// A negative position is not used as an address; returning this node unchanged, rather
		// than output, keeps it pending instead of recording a breakpoint.
		if (pos < 0)
			return this;
		
		Breakpoint b = new Breakpoint(pos, title, state.segmentMgr.getCurrentSegment());
		state.breakpointMgr.addBreakpoint(b);
		return SideEffectOnlyOutput.create(state.sideeffectMgr.getFunctionSideOutput());
		
	}

	@Override
	public String toString()
	{
		return "Break";
	}

}
