/*
 * Raises an assembly error with a given message when a condition holds. It takes exactly two
 * expressions, the condition and the message, and the prepass rejects any other count. executePass
 * evaluates the condition and, only when it is true, evaluates the message and throws.
 */
package garnemex.pass.asmnode.directives;

import java.util.List;

import garnemex.common.diagnostics.AsmError;
import garnemex.common.exceptions.AsmErrorException;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.asmnode.AsmNode;
import garnemex.pass.asmnode.output.EmptyOutput;
import garnemex.pass.asmnode.output.SideEffectOnlyOutput;
import garnemex.pass.expressions.expr.ExprNode;
import garnemex.pass.values.Value;
import garnemex.state.EvaluationState;

public class ErrorIfDirective extends Directive
{
	private List<ExprNode> argExprs;
	
	public ErrorIfDirective(List<ExprNode> argExprs, SourceRange range)
	{
		super(range);
		this.argExprs = argExprs;
		this.range = range;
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
		if (argExprs.size() != 2)
		{
			state.diagnosticMgr.add(new AsmError("Invalid number of arguments.", range));
			// With the wrong count the node becomes empty output, so executePass never indexes a
			// missing argument.
			return EmptyOutput.instance;
		}
		
		for (ExprNode node : argExprs)
			node.executePrepass(state);
		return this;
	}

	@Override
	public AsmNode executePass(EvaluationState state)
	{
		state.sideeffectMgr.clearFunctionSideOutput();
		
		Value cond = argExprs.get(0).evaluate(state);
		// If the condition cannot be evaluated yet, the node is returned unchanged and stays
		// pending.
		if (cond.isInvalid())
			return this;
		
		if (cond.getBoolean(range))
		{
			// The message is evaluated only for a true condition, so a message that cannot be
			// evaluated never holds up a false one.
			Value msg = argExprs.get(1).evaluate(state);
			if (msg.isInvalid())
				return this;
			
			// We already know that this if block must output an error, so we just report that error
			throw new AsmErrorException(msg.getString(range), range);
		}
		else
			return new SideEffectOnlyOutput(state.sideeffectMgr.getFunctionSideOutput());
	}
	
}
