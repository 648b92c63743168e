/*
 * A character that is also a number. It keeps the character for printing and a separate numeric
 * value given at construction; encode derives that value through the PETSCII converter. It builds
 * on NumberValue's function table but adds its own == and !=. These compare numerically when the
 * other side has a double, and by string otherwise.
 */
package garnemex.pass.values;

import garnemex.nonasm.c64.CharToPetsciiConverter;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.function.Function;
import garnemex.pass.function.table.FunctionTable;
import garnemex.pass.function.table.StdFunctionTable;
import garnemex.pass.values.misc.ToStringParams;
import garnemex.state.EvaluationState;

public class CharValue extends NumberValue {
    public static Value invalid = new CharValue();
    /**
     * The table starts from NumberValue's table, so every number function applies to chars as
     * well.
     */
    static FunctionTable functions = new StdFunctionTable((StdFunctionTable) NumberValue.functions);
    private char c;

    static {
        functions.add(new Function("==", 2, BooleanValue.invalid) {
            @Override
            public Value execute(Value[] callArgs, EvaluationState state, SourceRange range) {
                Value v1 = callArgs[0];
                Value v2 = callArgs[1];
                // The other side picks the mode: against a number the numeric codes are compared,
                // and against anything else both sides are compared as strings.
                if (v2.hasDouble())
                    return BooleanValue.get(v1.getDouble(range) == v2.getDouble(range));
                else
                    return BooleanValue.get(v1.getString(range).equals(v2.getString(range)));
            }
        }, true, null);



        functions.add(new Function("!=", 2, BooleanValue.invalid) {
            @Override
            public Value execute(Value[] callArgs, EvaluationState state, SourceRange range) {
                Value v1 = callArgs[0];
                Value v2 = callArgs[1];
                if (v2.hasDouble())
                    return BooleanValue.get(v1.getDouble(range) != v2.getDouble(range));
                else
                    return BooleanValue.get(!v1.getString(range).equals(v2.getString(range)));
            }
        }, true, null);

    }

    public static CharValue encode(char c) {
        // The numeric part is the converted code, while c keeps the original character, so
        // printing and arithmetic can differ.
        double v = Byte.valueOf(CharToPetsciiConverter.convertOrChar(c, true)).doubleValue();
        return new CharValue(c, v);
    }

    private CharValue() {
        // NaN makes every numeric == against the invalid char false and every != true.
        super(Double.NaN);
        setInvalid();
    }

    public CharValue(char c, double n) {
        super(n);
        this.c = c;
    }

    @Override
    public String getType() {
        // The type name changes with validity, unlike the other value types, which always report
        // one name.
        return isInvalid() ? "Invalid Char" : "Char";
    }

    @Override
    public boolean hasString() {
        return true;
    }

    @Override
    public void getString(ToStringParams p) {
        p.sb().append(isInvalid() ? "<<Invalid Char>>" : String.valueOf(c));
    }

    @Override
    public FunctionTable getFunctions() {
        return functions;
    }

}
