package garnemex.state.libraries;

import java.util.ArrayList;
import java.util.List;

import garnemex.common.exceptions.AsmErrorException;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.function.Function;
import garnemex.pass.function.special.Function1Arg;
import garnemex.pass.function.special.Function3Arg;
import garnemex.pass.function.table.FunctionTable;
import garnemex.pass.function.table.StdFunctionTable;
import garnemex.pass.valuerep.MatrixRep;
import garnemex.pass.valuerep.ValueRepresentation;
import garnemex.pass.valuerep.VectorRep;
import garnemex.pass.values.ImmutableValue;
import garnemex.pass.values.InvalidValue;
import garnemex.pass.values.NumberValue;
import garnemex.pass.values.Value;
import garnemex.pass.values.VectorValue;
import garnemex.pass.values.misc.ToStringParams;
import garnemex.state.EvaluationState;

/**
 * Constructors of vectors and of 4x4 matrices for 3D transformations. A matrix works on a vector
 * (x, y, z) as on the column (x, y, z, 1), and the result is divided by its fourth component, which
 * only the perspective matrix makes other than 1. Angles are in radians.
 */
public class VectorLibrary implements ILibrary {

	private List<Function> functions = new ArrayList<>();

	public VectorLibrary() {
		functions.add(new Function3Arg("Vector", VectorValue.invalid, (x, y, z, range) -> new VectorValue(x.getDouble(range), y.getDouble(range), z.getDouble(range))));

		functions.add(new Function("Matrix", 0, MatrixValue.invalid) {
			@Override
			public Value execute(Value[] args, EvaluationState state, SourceRange range) {
				return new MatrixValue(identity());
			}
		});
		// The rotation about the x axis is done first, then the one about y, then the one about z.
		functions.add(new Function3Arg("RotationMatrix", MatrixValue.invalid, (ax, ay, az, range) -> {
			double[][] rx = rotation(ax.getDouble(range), 1, 2);
			double[][] ry = rotation(ay.getDouble(range), 2, 0);
			double[][] rz = rotation(az.getDouble(range), 0, 1);
			return new MatrixValue(multiply(rz, multiply(ry, rx)));
		}));
		functions.add(new Function3Arg("ScaleMatrix", MatrixValue.invalid, (sx, sy, sz, range) -> {
			double[][] m = identity();
			m[0][0] = sx.getDouble(range);
			m[1][1] = sy.getDouble(range);
			m[2][2] = sz.getDouble(range);
			return new MatrixValue(m);
		}));
		functions.add(new Function3Arg("MoveMatrix", MatrixValue.invalid, (mx, my, mz, range) -> {
			double[][] m = identity();
			m[0][3] = mx.getDouble(range);
			m[1][3] = my.getDouble(range);
			m[2][3] = mz.getDouble(range);
			return new MatrixValue(m);
		}));
		// Projects from the origin onto the plane z = zProj: (x, y, z) becomes (x*zProj/z,
		// y*zProj/z, zProj).
		functions.add(new Function1Arg("PerspectiveMatrix", MatrixValue.invalid, (zProj, range) -> {
			double[][] m = identity();
			m[3][2] = 1 / zProj.getDouble(range);
			m[3][3] = 0;
			return new MatrixValue(m);
		}));
	}

	private static double[][] identity() {
		double[][] m = new double[4][4];
		for (int i = 0; i < 4; i++)
			m[i][i] = 1;
		return m;
	}

	/**
	 * The rotation by angle that turns axis a towards axis b (1, 2 for x; 2, 0 for y; 0, 1 for z).
	 */
	private static double[][] rotation(double angle, int a, int b) {
		double[][] m = identity();
		double cos = Math.cos(angle);
		double sin = Math.sin(angle);
		m[a][a] = cos;
		m[a][b] = -sin;
		m[b][a] = sin;
		m[b][b] = cos;
		return m;
	}

	private static double[][] multiply(double[][] l, double[][] r) {
		double[][] m = new double[4][4];
		for (int row = 0; row < 4; row++)
			for (int col = 0; col < 4; col++)
				for (int i = 0; i < 4; i++)
					m[row][col] += l[row][i] * r[i][col];
		return m;
	}

	@Override
	public List<LibConstant> getConstants() {
		return List.of();
	}

	@Override
	public List<Function> getFunctions() {
		return functions;
	}


	/**
	 * An immutable 4x4 matrix, read by others through MatrixRep. Its functions: get(row, column)
	 * with indexes 0 to 3, and * with a matrix (the product) or a vector (the transformed vector).
	 */
	public static class MatrixValue extends ImmutableValue {
		public static MatrixValue invalid = new MatrixValue();

		private double[][] values;

		static FunctionTable functions = new StdFunctionTable(getStandardFunctions());
		static {
			functions.add(new Function("get", 3, NumberValue.invalid) {
				@Override
				public Value execute(Value[] args, EvaluationState state, SourceRange range) {
					MatrixValue matrix = (MatrixValue) args[0];
					int row = args[1].getInt(range);
					int col = args[2].getInt(range);
					if (row < 0 || 4 <= row || col < 0 || 4 <= col)
						throw new AsmErrorException("Invalid index : " + row + "," + col, range);
					return new NumberValue(matrix.values[row][col]);
				}
			});
			// The matrix check comes first, as a value could offer both forms.
			functions.add(new Function("*", 2, InvalidValue.instance) {
				@Override
				public Value execute(Value[] args, EvaluationState state, SourceRange range) {
					MatrixValue matrix = (MatrixValue) args[0];
					if (MatrixRep.hasMatrix(args[1]))
						return new MatrixValue(multiply(matrix.values, MatrixRep.getMatrix(args[1], range)));
					if (VectorRep.hasVector(args[1]))
						return new VectorValue(matrix.transform(VectorRep.getVector(args[1], range)));
					throw new AsmErrorException("Invalid argument. Can't get matrix or vector representation.", range);
				}
			});
		}

		private MatrixValue() {
			setInvalid();
		}

		/**
		 * Takes the array as it is; callers hand over a new 4x4 array.
		 */
		public MatrixValue(double[][] values) {
			this.values = values;
		}

		private double[] transform(double[] v) {
			double[] result = new double[4];
			for (int row = 0; row < 4; row++)
				result[row] = values[row][0] * v[0] + values[row][1] * v[1] + values[row][2] * v[2] + values[row][3];
			// Follows double rules: a fourth component of 0 gives infinities or NaN, not an error.
			return new double[] { result[0] / result[3], result[1] / result[3], result[2] / result[3] };
		}

		@Override
		public String getType() {
			return "Matrix";
		}

		/**
		 * Hands out a copy, so the matrix can't be changed through it.
		 */
		@Override
		public Object getRepresentation(ValueRepresentation representation) {
			if (representation != MatrixRep.representation || isInvalid())
				return null;
			double[][] copy = new double[4][];
			for (int i = 0; i < 4; i++)
				copy[i] = values[i].clone();
			return copy;
		}

		@Override
		public boolean hasString() {
			return true;
		}

		@Override
		public void getString(ToStringParams params) {
			StringBuilder sb = params.sb();
			if (isInvalid()) {
				sb.append("<<Invalid Matrix>>");
				return;
			}
			sb.append("<Matrix|");
			for (int row = 0; row < 4; row++) {
				sb.append(row == 0 ? " [" : ", [");
				for (int col = 0; col < 4; col++) {
					if (col != 0)
						sb.append(", ");
					sb.append(values[row][col]);
				}
				sb.append("]");
			}
			sb.append(">");
		}

		@Override
		public FunctionTable getFunctions() {
			return functions;
		}
	}
}
