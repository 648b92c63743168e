/*
 * Implements an immutable three-component vector of doubles, with its arithmetic as function-table
 * entries: component access, addition, subtraction, scaling, division by a number, dot product,
 * cross product and component-wise equality. Most entries get their operands decoded by the
 * VectorFunction, VectorX2Function and VectorDoubleFunction helpers, whose f methods receive plain
 * doubles; get and * decode their arguments themselves. Other code reads the components through
 * the VectorRep representation, which hands out a copy so the stored array stays unchanged.
 */
package garnemex.pass.values;

import garnemex.common.exceptions.AsmErrorException;
import garnemex.common.exceptions.AsmException;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.function.Function;
import garnemex.pass.function.VectorDoubleFunction;
import garnemex.pass.function.VectorFunction;
import garnemex.pass.function.VectorX2Function;
import garnemex.pass.function.table.FunctionTable;
import garnemex.pass.function.table.StdFunctionTable;
import garnemex.pass.valuerep.ValueRepresentation;
import garnemex.pass.valuerep.VectorRep;
import garnemex.pass.values.misc.ToStringParams;
import garnemex.state.EvaluationState;

public class VectorValue extends ImmutableValue {
	/**
	 * Invalid marker from the private constructor; its components stay at zero.
	 */
	public static VectorValue invalid = new VectorValue();
	private double[] values = new double[3];

	static FunctionTable functions = new StdFunctionTable(getStandardFunctions());
	static
	{
		functions.add(new Function("get", 2, NumberValue.invalid) {
			@Override
			public Value execute(Value[] args, EvaluationState state, SourceRange range) {
				VectorValue value = (VectorValue) args[0];
				int index = args[1].getInt(range);

				// Only 0, 1 and 2 are valid, for x, y and z; 3 throws.
				if (index < 0 || 3 <= index)
					throw new AsmErrorException("Invalid index : " + index, range);

				return new NumberValue(value.values[index]);
			}
		});
		functions.add(new Function("*", 2, InvalidValue.instance) {
			@Override
			public Value execute(Value[] args, EvaluationState state, SourceRange range) {
				VectorValue value = (VectorValue) args[0];
				double[] lval = value.values;

				// A vector operand is tried first and gives the dot product, e.g. (1,2,3)*(4,5,6)
				// = 4+10+18 = 32. Otherwise a number scales each component, e.g. (1,2,3)*2 =
				// (2,4,6).
				if (VectorRep.hasVector(args[1])) {
					double[] rval = VectorRep.getVector(args[1], range);

					return new NumberValue(lval[0] * rval[0] + lval[1] * rval[1] + lval[2] * rval[2]);
				} else if (args[1].hasDouble()) {
					double r = args[1].getDouble(range);

					return new VectorValue(lval[0] * r, lval[1] * r, lval[2] * r);
				}

				throw new AsmErrorException("Invalid argument. Can't get vector or number representation.", range);
			}
		});
		functions.add(new VectorFunction("getX", NumberValue.invalid) {
			@Override
			protected Value f(double[] vectorVals) {
				return new NumberValue(vectorVals[0]);
			}
		});
		functions.add(new VectorFunction("getY", NumberValue.invalid) {
			@Override
			protected Value f(double[] vectorVals) {
				return new NumberValue(vectorVals[1]);
			}
		});
		functions.add(new VectorFunction("getZ", NumberValue.invalid) {
			@Override
			protected Value f(double[] vectorVals) {
				return new NumberValue(vectorVals[2]);
			}
		});
		functions.add(new VectorX2Function("+", invalid) {
			@Override
			protected Value f(double[] left, double[] right) {
				return new VectorValue(left[0] + right[0], left[1] + right[1], left[2] + right[2]);
			}
		});
		functions.add(new VectorX2Function("-", invalid) {
			@Override
			protected Value f(double[] left, double[] right) {
				return new VectorValue(left[0] - right[0], left[1] - right[1], left[2] - right[2]);
			}
		});
		functions.add(new VectorDoubleFunction("/", invalid) {
			@Override
			protected Value f(double[] left, double right) {
				// A zero divisor raises no error: under IEEE double rules, (1,0,-1)/0 gives
				// (Infinity, NaN, -Infinity).
				return new VectorValue(left[0] / right, left[1] / right, left[2] / right);
			}
		});
		functions.add(new VectorX2Function("X", invalid) {
			@Override
			protected Value f(double[] left, double[] right) {
		        // Cross product, e.g. (1,0,0) X (0,1,0): s1 = 0*0-0*1 = 0, s2 = 0*0-1*0 = 0, s3 =
		        // 1*1-0*0 = 1, giving (0,0,1).
		        double s1 = left[1] * right[2] - left[2] * right[1];
		        double s2 = left[2] * right[0] - left[0] * right[2];
		        double s3 = left[0] * right[1] - left[1] * right[0];

				return new VectorValue(s1, s2, s3);
			}
		});
		functions.add(new VectorX2Function("==", BooleanValue.invalid) {
			@Override
			protected Value f(double[] left, double[] right) {
				// Comparison is exact, so rounding differences such as 0.1+0.2 against 0.3 count
				// as unequal, and a NaN component never equals anything.
				return BooleanValue.get(left[0] == right[0] && left[1] == right[1] && left[2] == right[2]);
			}
		});
		functions.add(new VectorX2Function("!=", BooleanValue.invalid) {
			@Override
			protected Value f(double[] left, double[] right) {
				return BooleanValue.get(left[0] != right[0] || left[1] != right[1] || left[2] != right[2]);
			}
		});
	}

	private VectorValue()
	{
		setInvalid();
	}
	
	public VectorValue(double[] values) 
	{
		// Copies the first three entries, so the array must hold at least three, and later changes
		// to it do not reach this vector.
		for (int i=0;i<3;i++)
			this.values[i] = values[i];		
	}	
	
	public VectorValue(double x, double y, double z)
	{
		values[0] = x;
		values[1] = y;
		values[2] = z;		
	}

	@Override
	public String getType() {
		return "Vector";
	}

	@Override
	public Object getRepresentation(ValueRepresentation representation)
			throws AsmException {
		if (representation == VectorRep.representation)
			return values.clone();
		
		return null;
	}
	
	@Override
	public boolean hasString() {
		return true;
	}
	
	@Override
	public void getString(ToStringParams params)
	{
		StringBuilder sb = params.sb();
		if (isInvalid())
		{
			sb.append("<<Invalid Vector>>");
			return;
		}

		// Components print with Java's double formatting, e.g. <Vector| x: 1.0, y: 2.0, z: 3.0>.
		sb.append("<Vector| x: ");
		sb.append(values[0]);
		sb.append(", y: ");
		sb.append(values[1]);
		sb.append(", z: ");
		sb.append(values[2]);
		sb.append(">");
	}
	
	@Override
	public FunctionTable getFunctions() {
		return functions;
	}	

	@Override 
	public String toString()
	{
		// This debug form differs from the script string form, e.g. Vector(1.0,2.0,3.0).
		return "Vector(" + values[0] + "," + values[1] + "," + values[2] +")";
	}
}
