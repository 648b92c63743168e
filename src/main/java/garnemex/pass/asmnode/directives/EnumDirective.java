/*
 * Declares a sequence of constant symbols, each taking either the value of its own expression or
 * the value of a running counter. Meta registration defines every name in the current scope. The
 * prepass marks the names defined and prepasses their expressions. executePass assigns the values
 * through side effects, and isFinished reports whether the last pass finished without errors.
 */
package garnemex.pass.asmnode.directives;

import java.util.List;

import garnemex.common.diagnostics.AsmError;
import garnemex.nonasm.tools.tuples.Triple;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.asmnode.AsmNode;
import garnemex.pass.asmnode.output.SideEffectOnlyOutput;
import garnemex.pass.expressions.expr.ExprNode;
import garnemex.pass.sideeffect.SESymbolAssignment;
import garnemex.pass.valueholder.ConstantValueHolder;
import garnemex.pass.valueholder.IValueHolder;
import garnemex.pass.values.NumberValue;
import garnemex.pass.values.Value;
import garnemex.state.EvaluationState;
import garnemex.state.scope.SymbolScope;
import garnemex.state.scope.symboltable.ISymbolPageIdx;
import garnemex.state.scope.symboltable.SymbolStatus;

public class EnumDirective extends Directive
{
	/**
	 * Overwritten on every pass and reported by isFinished.
	 */
	private boolean evalFinished = false;
	private List<Triple<String, SourceRange, ExprNode>> enumList;
	/**
	 * Parallel to enumList and sized in the constructor; an entry stays null where the name was
	 * already defined.
	 */
	private ISymbolPageIdx[] symbolPageIdxs;
	
	public EnumDirective(List<Triple<String, SourceRange, ExprNode>> enumList, SourceRange range)
	{
		super(range);
		this.enumList = enumList;
		symbolPageIdxs = new ISymbolPageIdx[enumList.size()];
	}
	
	/**
	 * A copy shares enumList and the symbol index array, so it assigns to the same symbols.
	 */
	private EnumDirective(EnumDirective directive)
	{
		super(directive.range);
		this.enumList = directive.enumList;
		this.symbolPageIdxs = directive.symbolPageIdxs;
	}
	
	@Override
	public AsmNode copy()
	{
		return new EnumDirective(this);
	}
	
	@Override
	public AsmNode executeMetaRegistrations(EvaluationState state)
	{
		SymbolScope scope = state.scopeMgr.getCurrentScope();
		
		// Add the symbols 
		int idx = 0;
		for (Triple<String, SourceRange, ExprNode> item : enumList)
		{
			String id = item.getA();
			SourceRange source = item.getB();
			if (scope.isDefined(id))
			{
				state.diagnosticMgr.add(new AsmError("The symbol '" + id + "' is already defined", source));
				// The index still advances, so every later name keeps its own position in the
				// array.
				idx++;
			}
			else
				symbolPageIdxs[idx++] = scope.define(id, ConstantValueHolder.initializer);
		}
		
		return this;
	}
	
	@Override
	public AsmNode executePrepass(EvaluationState state)
	{
		int idx = 0;
		for (Triple<String, SourceRange, ExprNode> item : enumList)
		{
			ISymbolPageIdx symbolIdx = symbolPageIdxs[idx++];
			if (symbolIdx != null)
				symbolIdx.setStatus(SymbolStatus.defined);
			
			ExprNode expr = item.getC();
			if (expr != null)
				expr.executePrepass(state);
		}
		return this;
	}

	@Override
	public AsmNode executePass(EvaluationState state)
	{
		state.sideeffectMgr.clearFunctionSideOutput();
		
		// The counter advances only for items without an expression, and an explicit value does
		// not reset it: A, B=10, C gives A=0, B=10, C=1.
		int number = 0;
		int idx = 0;
		for (Triple<String, SourceRange, ExprNode> item : enumList)
		{
			ExprNode expr = item.getC();
			ISymbolPageIdx symbolIdx = symbolPageIdxs[idx++];
			Value value;
			if (expr == null)
				value = new NumberValue(number++);
			else
			{
				value = expr.evaluate(state);
				// An invalid value is still assigned, but it flags the pass so the node is
				// returned unchanged.
				if (value.isInvalidOrInvalidContent())
					state.sideeffectMgr.setInvalidSideEffectsDuringFunctionEvaluation();
			}
			// A name already reported as defined has no slot to assign
			if (symbolIdx == null)
				continue;
			IValueHolder valueHolder = symbolIdx.getValueHolder();
			valueHolder.setWithoutSideEffect(value);
			state.sideeffectMgr.addSideEffect(new SESymbolAssignment(value, valueHolder));
		}
		
		// Completion depends only on errors; invalid side effects alone still count as finished.
		evalFinished = ! state.sideeffectMgr.getErrorDuringFunctionEvaluation();
		
		if (state.sideeffectMgr.getErrorOrInvalidSideEffectsDuringFunctionEvaluation())
			return this;
		else
			return new SideEffectOnlyOutput(state.sideeffectMgr.getFunctionSideOutput());
	}
	
	
	@Override
	public boolean isFinished() 
	{
		return evalFinished;
	}
}
