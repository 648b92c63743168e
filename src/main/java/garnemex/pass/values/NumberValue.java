/*
 * An immutable number stored as a double, with one shared operator table. Arithmetic and
 * comparisons work on doubles, while bitwise, shift and byte operators first truncate to long.
 * Whole values print without a decimal part. A private constructor makes the single invalid
 * instance, which prints as "<<Invalid Number>>".
 */
package garnemex.pass.values;

import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.function.special.Function1Arg;
import garnemex.pass.function.special.Function2Arg;
import garnemex.pass.function.table.FunctionTable;
import garnemex.pass.function.table.StdFunctionTable;
import garnemex.pass.values.misc.ToStringParams;

public class NumberValue extends ImmutableValue {
    public static final NumberValue zero = new NumberValue(0.0);
    public static final NumberValue one  = new NumberValue(1);


    /**
     * Built by the private constructor; its value field stays 0.0.
     */
    public static final NumberValue invalid  = new NumberValue();

    protected double value;

    protected static FunctionTable functions = new StdFunctionTable(getStandardFunctions());


    static {
        functions.add(new Function1Arg("-", NumberValue.invalid, (v, range) -> new NumberValue(-v.getDouble(range)) ));
        // Unary < and > take the low and high byte: for 4660, < gives 52 and > gives 18.
        functions.add(new Function1Arg("<", NumberValue.invalid, (v, range) -> new NumberValue(v.getLong(range) & 0xFF )  ));
        functions.add(new Function1Arg(">", NumberValue.invalid, (v, range) -> new NumberValue((v.getLong(range) >> 8) & 0xFF) ));
        functions.add(new Function2Arg("+", NumberValue.invalid, (v, v2, range) -> new NumberValue(v.getDouble(range) + v2.getDouble(range)) ));
        functions.add(new Function2Arg("-", NumberValue.invalid, (v, v2, range) -> new NumberValue(v.getDouble(range) - v2.getDouble(range)) ));
        functions.add(new Function2Arg("*", NumberValue.invalid, (v, v2, range) -> new NumberValue(v.getDouble(range) * v2.getDouble(range)) ));
        // Division follows double rules, so 1 / 0 gives Infinity rather than an error.
        functions.add(new Function2Arg("/", NumberValue.invalid, (v, v2, range) -> new NumberValue(v.getDouble(range) / v2.getDouble(range)) ));
        functions.add(new Function2Arg("<=", BooleanValue.invalid, (v, v2, range) -> BooleanValue.get(v.getDouble(range) <= v2.getDouble(range)) ));
        functions.add(new Function2Arg(">=", BooleanValue.invalid, (v, v2, range) -> BooleanValue.get(v.getDouble(range) >= v2.getDouble(range)) ));
        functions.add(new Function2Arg("<", BooleanValue.invalid, (v, v2, range) -> BooleanValue.get(v.getDouble(range) < v2.getDouble(range)) ));
        functions.add(new Function2Arg(">", BooleanValue.invalid, (v, v2, range) -> BooleanValue.get(v.getDouble(range) > v2.getDouble(range)) ));
        // Operands are truncated to long before masking, so 5.7 & 3 becomes 5 & 3, giving 1.
        functions.add(new Function2Arg("&", NumberValue.invalid, (v, v2, range) -> new NumberValue(v.getLong(range) & v2.getLong(range)) ));
        functions.add(new Function2Arg("|", NumberValue.invalid, (v, v2, range) -> new NumberValue(v.getLong(range) | v2.getLong(range)) ));
        functions.add(new Function2Arg("^", NumberValue.invalid, (v, v2, range) -> new NumberValue(v.getLong(range) ^ v2.getLong(range)) ));
        functions.add(new Function1Arg("~", NumberValue.invalid, (v, range) -> new NumberValue(~v.getLong(range)) ));
        // The number becomes a long and the count an int before shifting: 1 << 4 gives 16, and -8
        // >> 1 gives -4 because the shift keeps the sign.
        functions.add(new Function2Arg(">>", NumberValue.invalid, (v, v2, range) -> new NumberValue(v.getLong(range) >> (int) v2.getLong(range) )));
        functions.add(new Function2Arg("<<", NumberValue.invalid, (v, v2, range) -> new NumberValue(v.getLong(range) << (int) v2.getLong(range) )));
        // A right operand without a double gives false for == and true for != instead of an error,
        // so comparing a number with a string does not fail.
        functions.add(new Function2Arg("==", BooleanValue.invalid, (v, v2, range) -> BooleanValue.get(!v2.hasDouble() ? false : v.getDouble(range) == v2.getDouble(range)) ));
        functions.add(new Function2Arg("!=", BooleanValue.invalid, (v, v2, range) -> BooleanValue.get(!v2.hasDouble() ? true : v.getDouble(range) != v2.getDouble(range)) ));

    }


    @Override
    public String getType() {
        return "number";
    }


    private NumberValue() {
        this.setInvalid();
    }


    public NumberValue(double val) {
        this.value = val;
    }

    @Override
    public boolean hasString() {
        return true;
    }

    @Override
    public void getString(ToStringParams params) {
        params.sb().append(isInvalid() ? "<<Invalid Number>>" : doubleToString(value));
    }

    @Override
    public boolean hasDouble() {
        return true;
    }

    @Override
    public double getDouble(SourceRange range) {
        return value;
    }

    @Override
    public int getInt(SourceRange range) {
        // The cast truncates toward zero: 2.9 gives 2 and -2.9 gives -2.
        return (int)value;
    }

    @Override
    public long getLong(SourceRange range) {
        return (long)value;
    }

    private String doubleToString(double d) {
        // Casting to int finds whole values, so 3.0 prints as "3" while 2.5 stays "2.5". Values
        // beyond int range fail the test and use Double.toString, so 5e9 prints as "5.0E9".
        int i = (int)d;
        if (d == i) {
            return Integer.toString(i);
        }
        else {
            return Double.toString(d);
        }
    }

    @Override
    public FunctionTable getFunctions() {
        return functions;
    }


    @Override
    public String toString() {
        // Unlike getString, this prints the raw double, so 3 becomes "3.0".
        return ""+value;
    }
}
