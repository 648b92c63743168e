/*
 * Singleton placeholder for a value that failed to evaluate. It prints and reports its type
 * normally. Any function it hands out gives the invalid value again until the pass that must
 * resolve values, where it raises an assembler error; any variable access on it raises one at
 * once. lock does nothing.
 */
package garnemex.pass.values;

import garnemex.common.exceptions.AsmErrorException;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.function.Function;
import garnemex.pass.function.table.FunctionTable;
import garnemex.pass.valueholder.IValueHolder;
import garnemex.pass.values.misc.ToStringParams;
import garnemex.state.EvaluationState;

public class InvalidValue extends LockableValue {

    public static final InvalidValue instance = new InvalidValue();
    private static FunctionTable functions = new InvalidValueFunctionTable();

    private InvalidValue() {
        setInvalid();
    }

    @Override
    public boolean hasString() {
        return true;
    }

    @Override
    public void getString(ToStringParams p) {
        p.sb().append("<<Invalid Value>>");
    }

    @Override
    public String getType() {
        return "Invalid value";
    }

    @Override
    public FunctionTable getFunctions() {
        return functions;
    }

    /**
     * get ignores the name and argument count and returns a new function for every lookup. Lookup
     * therefore never fails, and the error appears only when the function executes in the pass
     * that must resolve values.
     */
    static class InvalidValueFunctionTable extends FunctionTable {

        @Override
        public Function get(String name, int args) {
            return new Function(name, null, null, true) {
                @Override
                public Value execute(Value[] callArgs, EvaluationState state, SourceRange range) {
                    if (!state.failOnInvalidValue())
                        return instance;
                    throw new AsmErrorException("You are trying to call a function on an invalid object", range);
                }
            };
        }
    }

    /**
     * Field-style access fails at once here, unlike function calls, which fail only when executed.
     */
    @Override
    protected IValueHolder localGetVariable(String name, SourceRange range) {
        throw new AsmErrorException("You are trying to access a variable on an invalid value", range);
    }

    @Override
    public void lock(SourceRange range) {
    }
}
