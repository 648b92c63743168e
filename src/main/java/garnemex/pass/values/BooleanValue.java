/*
 * Immutable boolean with shared true, false and invalid instances. get maps a Java boolean onto
 * the shared true or false object, so no further instances are created after class load. The
 * static table adds !, == and != on top of the standard functions.
 */
package garnemex.pass.values;

import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.function.special.Function1Arg;
import garnemex.pass.function.special.Function2Arg;
import garnemex.pass.function.table.FunctionTable;
import garnemex.pass.function.table.StdFunctionTable;
import garnemex.pass.values.misc.ToStringParams;

public class BooleanValue extends ImmutableValue {
    public static final BooleanValue invalid = new BooleanValue();
    public static final BooleanValue falseValue = new BooleanValue(false);
    public static final BooleanValue trueValue = new BooleanValue(true);

    /**
     * Static fields initialize in order, so invalid and this table both exist before the static
     * block below uses them.
     */
    static FunctionTable functions = new StdFunctionTable(getStandardFunctions());
    private boolean value;

    public static BooleanValue get(boolean value) {
        return value ? trueValue : falseValue;
    }

    static {
        functions.add(new Function1Arg("!", invalid,
                (value, range) ->
                        get(!value.getBoolean(range))));

        functions.add(new Function2Arg("==", invalid, (value1, value2, range) ->
                get(value2.hasBoolean() ? value1.getBoolean(range) == value2.getBoolean(range) : false)));

        functions.add(new Function2Arg("!=", invalid, (value1, value2, range) ->
                get(value2.hasBoolean() ? value1.getBoolean(range) != value2.getBoolean(range) : true)));
    }

    /**
     * The invalid instance keeps value at its default of false, so getBoolean on it returns false.
     */
    private BooleanValue() {
        setInvalid();
    }

    private BooleanValue(boolean value) {
        this.value = value;
    }

    @Override
    public String getType() {
        return "boolean";
    }

    @Override
    public boolean hasString() {
        return true;
    }

    @Override
    public void getString(ToStringParams p) {
        p.sb().append(isInvalid() ? "<<Invalid Boolean>>" : Boolean.toString(value));
    }

    @Override
    public boolean hasBoolean() {
        return true;
    }

    @Override
    public boolean getBoolean(SourceRange range) {
        return value;
    }

    @Override
    public FunctionTable getFunctions() {
        return functions;
    }

}
