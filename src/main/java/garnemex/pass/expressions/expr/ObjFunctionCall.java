package garnemex.pass.expressions.expr;

import java.util.ArrayList;
import java.util.List;

import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.function.IFunction;
import garnemex.pass.values.Value;
import garnemex.state.EvaluationState;

/**
 * Calls a function of a value: obj.name(args), and every operator (a+b is "+" on a with b, -a is
 * "-" on a alone). The function is looked up in the function table of the first value, by name
 * and by the number of values including that first one, so which function runs depends on the
 * value's type in the current pass.
 */
public class ObjFunctionCall extends ExprNode {
	private String functionName;
	private ExprNode objExpr;
	private List<ExprNode> argExprs;

	/**
	 * A binary operator: arg0 is the value the operator is looked up on.
	 */
	public ObjFunctionCall(String functionName, SourceRange range, ExprNode arg0, ExprNode arg1) {
		super(range);
		this.functionName = functionName;
		this.objExpr = arg0;
		this.argExprs = new ArrayList<>(1);
		this.argExprs.add(arg1);
	}

	/**
	 * A unary operator.
	 */
	public ObjFunctionCall(String functionName, SourceRange range, ExprNode arg0) {
		super(range);
		this.functionName = functionName;
		this.objExpr = arg0;
		this.argExprs = ExprNode.emptyList;
	}

	/**
	 * obj.functionName(argExprs)
	 */
	public ObjFunctionCall(String functionName, SourceRange range, ExprNode objExpr, List<ExprNode> argExprs) {
		super(range);
		this.functionName = functionName;
		this.objExpr = objExpr;
		this.argExprs = argExprs;
	}

	@Override
	public void executePrepass(EvaluationState state) {
		objExpr.executePrepass(state);
		for (ExprNode argExpr : argExprs)
			argExpr.executePrepass(state);
	}

	@Override
	public Value evaluate(EvaluationState state) {
		// All values are evaluated left to right, even after one turns out invalid.
		Value[] values = new Value[argExprs.size() + 1];
		values[0] = objExpr.evaluate(state);
		boolean invalidArguments = values[0].isInvalid();
		for (int i = 0; i < argExprs.size(); i++) {
			Value v = argExprs.get(i).evaluate(state);
			invalidArguments |= v.isInvalid();
			values[i + 1] = v;
		}

		IFunction f = values[0].getFunctions().getOrError(functionName, values.length, range);
		// A function that doesn't handle invalid arguments is not run; its invalid result stands in
		// until the values are known.
		if (invalidArguments && !f.handlesInvalidArguments())
			return f.getInvalidResult(values);
		return f.execute(values, state, range);
	}

	/**
	 * Folds the call when every value is a constant, e.g. "Basic"+"Upstart"; otherwise null.
	 */
	@Override
	public Value GetConstantValue(EvaluationState state) {
		Value[] values = new Value[argExprs.size() + 1];
		values[0] = objExpr.GetConstantValue(state);
		for (int i = 0; i < argExprs.size(); i++)
			values[i + 1] = argExprs.get(i).GetConstantValue(state);
		for (Value v : values) {
			if (v == null || v.isInvalid())
				return null;
		}

		IFunction f = values[0].getFunctions().get(functionName, values.length);
		if (f == null)
			return null;
		return f.execute(values, state, range);
	}

	@Override
	public String toString() {
		return "ObjFunctionCall(" + functionName + ")";
	}
}
