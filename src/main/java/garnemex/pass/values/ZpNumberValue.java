/*
 * Represents an immutable numeric value that reports itself as zeropage-bound. It stores a double
 * and exposes it through the generic Value accessors. Arithmetic, comparison, byte-extraction and
 * bitwise operators are registered once in a shared static function table, and every instance
 * returns that table from getFunctions. Numeric operators build new ZpNumberValue results, so the
 * zeropage flag carries through an expression, while comparisons return BooleanValue constants.
 */
package garnemex.pass.values;

import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.function.special.Function1Arg;
import garnemex.pass.function.special.Function2Arg;
import garnemex.pass.function.table.FunctionTable;
import garnemex.pass.function.table.StdFunctionTable;
import garnemex.pass.values.misc.ToStringParams;

public class ZpNumberValue extends ImmutableValue {

    // commonly used values
    public static final ZpNumberValue zero = new ZpNumberValue(0d);
    public static final ZpNumberValue one = new ZpNumberValue(1d);
    /**
     * The invalid instance keeps value at 0.0, and getDouble still returns it, so callers must
     * check isInvalid. These constants must stay above the static block, because Java runs static
     * initializers in textual order and the table entries reference invalid.
     */
    public static final ZpNumberValue invalid = new ZpNumberValue();

    protected double value;

    /**
     * Starts from the standard functions and is filled by the block below. Each entry pairs an
     * operator name with the invalid value of its result type.
     */
    protected static FunctionTable functions = new StdFunctionTable(getStandardFunctions());
    static {
        functions.add(new Function1Arg("-", invalid, (v, r) -> new ZpNumberValue(-v.getDouble(r))));
        // Unary < and > truncate to long and then pick the low and the high byte, e.g. 0x1234
        // gives 0x34 (52) and 0x12 (18).
        functions.add(new Function1Arg("<", invalid, (v, r) -> new ZpNumberValue(v.getLong(r) & 0xff)));
        functions.add(new Function1Arg(">", invalid, (v, r) -> new ZpNumberValue((v.getLong(r) >> 8) & 0xff)));

        functions.add(new Function2Arg("+", invalid, (v1, v2, r) -> new ZpNumberValue(v1.getDouble(r) + v2.getDouble(r))));
        functions.add(new Function2Arg("-", invalid, (v1, v2, r) -> new ZpNumberValue(v1.getDouble(r) - v2.getDouble(r))));
        functions.add(new Function2Arg("*", invalid, (v1, v2, r) -> new ZpNumberValue(v1.getDouble(r) * v2.getDouble(r))));
        functions.add(new Function2Arg("/", invalid, (v1, v2, r) -> new ZpNumberValue(v1.getDouble(r) / v2.getDouble(r))));
        functions.add(new Function2Arg("<=", BooleanValue.invalid, (v1, v2, r) -> BooleanValue.get(v1.getDouble(r) <= v2.getDouble(r))));
        functions.add(new Function2Arg(">=", BooleanValue.invalid, (v1, v2, r) -> BooleanValue.get(v1.getDouble(r) >= v2.getDouble(r))));
        functions.add(new Function2Arg("<", BooleanValue.invalid, (v1, v2, r) -> BooleanValue.get(v1.getDouble(r) < v2.getDouble(r))));
        functions.add(new Function2Arg(">", BooleanValue.invalid, (v1, v2, r) -> BooleanValue.get(v1.getDouble(r) > v2.getDouble(r))));
        // Bitwise and shift operators truncate both operands toward zero first, so 5.7 & 3
        // computes 5 & 3 = 1. The >> operator is an arithmetic shift that keeps the sign.
        functions.add(new Function2Arg("&", invalid, (v1, v2, r) -> new ZpNumberValue(v1.getLong(r) & v2.getLong(r))));
        functions.add(new Function2Arg("|", invalid, (v1, v2, r) -> new ZpNumberValue(v1.getLong(r) | v2.getLong(r))));
        functions.add(new Function2Arg("^", invalid, (v1, v2, r) -> new ZpNumberValue(v1.getLong(r) ^ v2.getLong(r))));
        functions.add(new Function2Arg(">>", invalid, (v1, v2, r) -> new ZpNumberValue(v1.getLong(r) >> (int) v2.getLong(r))));
        functions.add(new Function2Arg("<<", invalid, (v1, v2, r) -> new ZpNumberValue(v1.getLong(r) << (int) v2.getLong(r))));

        // When the right operand offers no double, equality yields false and inequality yields
        // true, without reading that operand.
        functions.add(new Function2Arg("==", BooleanValue.invalid, (v1, v2, r) -> BooleanValue.get(!v2.hasDouble() ? false : v1.getDouble(r) == v2.getDouble(r) )));
        functions.add(new Function2Arg("!=", BooleanValue.invalid, (v1, v2, r) -> BooleanValue.get(!v2.hasDouble() ? true : v1.getDouble(r) != v2.getDouble(r) )));
    }

    
    @Override
    public String getType() {
        return "zpnumber";
    }    


    private ZpNumberValue()
    {
        this.setInvalid();
    }

    public ZpNumberValue(double value)
    {
        this.value = value;
    }

    @Override
    public boolean hasString()
    {
        return true;
    }

    @Override
    public void getString(ToStringParams params)
    {
        params.sb().append( 
            isInvalid() ? "<<Invalid ZpNumber>>" : doubleToString(value));
    }

    @Override
    public boolean hasDouble()
    {
        return true;
    }

    @Override
    public double getDouble(SourceRange range)
    {
        return value;
    }

    @Override
    public int getInt(SourceRange range)
    {
        // The cast truncates toward zero, so 2.9 gives 2 and -2.9 gives -2.
        return (int) value;
    }
    
    @Override
    public long getLong(SourceRange range)
    {
        return (long) value;
    }

   
    @Override
    public boolean isZeropageBound() {
        return true;
    }

    private String doubleToString(double d)
    {
        // Whole numbers that fit in an int print without a fraction, so 3.0 gives "3" while 2.5
        // stays "2.5". 5e9 overflows the cast, fails the comparison and prints as "5.0E9".
        int i = (int)d;
        return d == i ? Integer.toString(i) : Double.toString(d);
    }


    @Override
    public FunctionTable getFunctions() {
        return functions;
    }

    @Override
    public String toString() {
        // Unlike getString, this prints the raw double, so one shows as "1.0" and an invalid value
        // as "0.0".
        return "" + this.value;
    }
}
