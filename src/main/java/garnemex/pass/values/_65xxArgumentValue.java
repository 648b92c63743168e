/*
 * Wraps an assembler instruction argument: its addressing type plus two operand values. Other
 * values reach it through the private representation key, and getRepresentation answers that key
 * only with this instance. get65xxArg turns a failed lookup into an assembly error that names the
 * source value's type. Script code can query the argument through the shared getType and getValue
 * functions.
 */
package garnemex.pass.values;

import garnemex._65xx._65xxArgType;
import garnemex.common.exceptions.AsmErrorException;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.function.Function;
import garnemex.pass.function.table.FunctionTable;
import garnemex.pass.function.table.StdFunctionTable;
import garnemex.pass.valuerep.ValueRepresentation;
import garnemex.pass.values.misc.ToStringParams;
import garnemex.state.EvaluationState;

public class _65xxArgumentValue extends ImmutableValue {

    private static ValueRepresentation _65xxArgRepresentation = new ValueRepresentation("65xxArg");
    public static boolean has65xxArg(Value value) { return value.hasRepresentation(_65xxArgRepresentation); }
    public static _65xxArgumentValue get65xxArg(Value value, SourceRange range) {
        // A value without this representation yields null here, so the error is raised instead of
        // handing back null.
        _65xxArgumentValue r = (_65xxArgumentValue) value.getRepresentation(_65xxArgRepresentation);
        if (r == null) throw new AsmErrorException("Can't get a 65xxArgument from value of type " + 
            value.getType(), range);
        return r;
    }


    /**
     * Shared argument meaning no operand. Both slots hold NumberValue.zero rather than null.
     */
    public static _65xxArgumentValue noArgument = new _65xxArgumentValue(
        _65xxArgType.noArgument, NumberValue.zero, NumberValue.zero);

    private _65xxArgType type;
    private Value value, value2;

    static FunctionTable functions = new StdFunctionTable(getStandardFunctions());
    static {
        functions.add(new Function("getType", 1, NumberValue.invalid) {
            @Override
            public Value execute(Value[] varargs, EvaluationState state, SourceRange r) {
                // The single argument is the receiver, and the result is the numeric id of its
                // argument type.
                return new NumberValue(((_65xxArgumentValue)varargs[0]).get65xxArgType().getIdNo());
            }
        });
        functions.add(new Function("getValue", 1, NumberValue.invalid) {
            @Override
            public Value execute(Value[] varargs, EvaluationState state, SourceRange r) {
                // Returns only the first operand; no script function here exposes value2.
                return ((_65xxArgumentValue)varargs[0]).value;
            }
        });
    }

    


    public _65xxArgumentValue(_65xxArgType type, Value value, Value value2) {
        this.type = type;
        this.value = value;
        this.value2 = value2;
    }

    @Override
    public Object getRepresentation(ValueRepresentation repr) {
        if (repr == _65xxArgRepresentation) return this;
        else return null;
    }

    @Override
    public boolean hasString()
    {
        return true;
    }

    @Override
    public void getString(ToStringParams params)
    {
        params.sb().append(isInvalid() ? "<<Invalid AsmCmdArg>>" : "Argument<" + type + ">");
    }


    @Override
    public String getType() {
        return "65xxArgumentValue";
    }

    public _65xxArgType get65xxArgType() {
        return type;
    }

    public Value getValue() {
        return value;
    }
    public Value getValue2() {
        return value2;
    }

    @Override
    public boolean hasInvalidContent() {
        // Invalid content in either operand marks the whole argument, even when the wrapper itself
        // is valid.
        return value.isInvalidOrInvalidContent()
            || value2.isInvalidOrInvalidContent();
    }

    @Override
    public FunctionTable getFunctions() {
        return functions;
    }

    
}
