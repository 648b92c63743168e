package garnemex.state.libraries;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.DoubleBinaryOperator;
import java.util.function.DoubleUnaryOperator;

import garnemex.common.exceptions.AsmErrorException;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.function.Function;
import garnemex.pass.function.special.Function1Arg;
import garnemex.pass.function.special.Function2Arg;
import garnemex.pass.values.NumberValue;
import garnemex.pass.values.Value;
import garnemex.state.EvaluationState;

/**
 * The constants PI and E and the functions of java.lang.Math under their Java names, on numbers.
 * random() draws from one generator that every pass reseeds with the same seed, so a source gets
 * the same random numbers in each pass.
 */
public class MathLibrary implements ILibrary {

	private static Random randomGenerator = new Random();

	private List<LibConstant> constants = new ArrayList<>();
	private List<Function> functions = new ArrayList<>();

	public MathLibrary() {
		constants.add(new LibConstant("PI", new NumberValue(Math.PI)));
		constants.add(new LibConstant("E", new NumberValue(Math.E)));

		add("abs", Math::abs);
		add("acos", Math::acos);
		add("asin", Math::asin);
		add("atan", Math::atan);
		add("cbrt", Math::cbrt);
		add("ceil", Math::ceil);
		add("cos", Math::cos);
		add("cosh", Math::cosh);
		add("exp", Math::exp);
		add("expm1", Math::expm1);
		add("floor", Math::floor);
		add("log", Math::log);
		add("log10", Math::log10);
		add("log1p", Math::log1p);
		// Halves round up: round(2.5) is 3 and round(-2.5) is -2.
		add("round", d -> Math.round(d));
		add("signum", Math::signum);
		add("sin", Math::sin);
		add("sinh", Math::sinh);
		add("sqrt", Math::sqrt);
		add("tan", Math::tan);
		add("tanh", Math::tanh);
		add("toDegrees", Math::toDegrees);
		add("toRadians", Math::toRadians);

		add("atan2", Math::atan2);
		add("hypot", Math::hypot);
		add("IEEEremainder", Math::IEEEremainder);
		add("max", Math::max);
		add("min", Math::min);
		add("pow", Math::pow);
		// These two work on whole numbers: the arguments are truncated first, and the result of
		// floorMod has the sign of the divisor, so floorMod(-1, 8) is 7. A divisor of 0 is an error.
		functions.add(new Function2Arg("floorDiv", NumberValue.invalid, (a, b, range) -> new NumberValue(Math.floorDiv(a.getLong(range), divisor(b, range)))));
		functions.add(new Function2Arg("floorMod", NumberValue.invalid, (a, b, range) -> new NumberValue(Math.floorMod(a.getLong(range), divisor(b, range)))));

		functions.add(new Function("random", 0, NumberValue.invalid) {
			@Override
			public Value execute(Value[] args, EvaluationState state, SourceRange range) {
				return new NumberValue(randomGenerator.nextDouble());
			}
		});
	}

	private static long divisor(Value b, SourceRange range) {
		long divisor = b.getLong(range);
		if (divisor == 0)
			throw new AsmErrorException("Division by zero", range);
		return divisor;
	}

	private void add(String name, DoubleUnaryOperator f) {
		functions.add(new Function1Arg(name, NumberValue.invalid, (a, range) -> new NumberValue(f.applyAsDouble(a.getDouble(range)))));
	}

	private void add(String name, DoubleBinaryOperator f) {
		functions.add(new Function2Arg(name, NumberValue.invalid, (a, b, range) -> new NumberValue(f.applyAsDouble(a.getDouble(range), b.getDouble(range)))));
	}

	/**
	 * Called at the start of each pass.
	 */
	public static void setSeed(long seed) {
		randomGenerator.setSeed(seed);
	}

	/**
	 * The generator random() draws from; anything else random in a pass (a list's shuffle) uses it
	 * too, so it is repeated the same way each pass.
	 */
	public static Random getRandomGenerator() {
		return randomGenerator;
	}

	@Override
	public List<LibConstant> getConstants() {
		return constants;
	}

	@Override
	public List<Function> getFunctions() {
		return functions;
	}
}
