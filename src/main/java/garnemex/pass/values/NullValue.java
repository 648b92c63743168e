/*
 * The single null value of the script language: one shared instance that prints as "null". Beyond
 * the standard functions, its only functions are identity equality tests. nullIfNull turns a Java
 * null into this instance.
 */
package garnemex.pass.values;

import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.function.Function;
import garnemex.pass.function.table.FunctionTable;
import garnemex.pass.function.table.StdFunctionTable;
import garnemex.pass.values.misc.ToStringParams;
import garnemex.state.EvaluationState;

public class NullValue extends ImmutableValue {

    public static final NullValue instance = new NullValue();

    static FunctionTable functions = new StdFunctionTable(getStandardFunctions());

    static {
        functions.add(new Function("==", 2, BooleanValue.invalid) {
            @Override
            public Value execute(Value[] parameters, EvaluationState state, SourceRange range) {
                // Only one instance exists, so null == null is true and null compared with any
                // other value is false.
                return BooleanValue.get(parameters[0] == parameters[1]);
            }
        });
        functions.add(new Function("!=", 2, BooleanValue.invalid) {
            @Override
            public Value execute(Value[] parameters, EvaluationState state, SourceRange range) {
                return BooleanValue.get(parameters[0] != parameters[1]);
            }
        });
    }



    static public Value nullIfNull(Value v) {
        // Lets callers hand on a Java null result without checking it; a non-null value passes
        // through unchanged.
        return v == null ? NullValue.instance : v;
    }

    /**
     * Private, so instance stays the only NullValue.
     */
    private NullValue() {

    }

    @Override
    public String getType() {
        return "Null";
    }

    @Override
    public boolean hasString() {
        return true;
    }

    @Override
    public void getString(ToStringParams params) {
        params.sb().append("null");
    }

    @Override
    public FunctionTable getFunctions() {
        return functions;
    }
}
