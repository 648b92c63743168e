/*
 * Holds an assembler label whose number is not known when the symbol is created. The value starts
 * as an invalid number; resolveLabel fills in the number later and resolveSegment fills in the
 * bank. Numeric, string, boolean and validity queries are all forwarded to the current number, so
 * a label behaves like whatever number it holds at that moment. Member and index lookups go
 * instead to an optional connected value, and the unary xor operator yields the bank. The static
 * initializers give symbol tables a fresh label wrapped in a constant holder.
 */
package garnemex.pass.values;

import garnemex.nonasm.util.functions.Func0;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.function.table.FunctionTable;
import garnemex.pass.valueholder.ConstantValueHolder;
import garnemex.pass.valueholder.IValueHolder;
import garnemex.pass.valuerep.ValueRepresentation;
import garnemex.pass.values.misc.ToStringParams;
import garnemex.state.EvaluationState;
import garnemex.state.scope.symboltable.ISymbolInitializer;

public class LabelValue extends Value  {

    public static final ISymbolInitializer stdInitializer = holders -> new ConstantValueHolder(new LabelValue(null, false));

    public static final ISymbolInitializer zpInitializer = holders -> new ConstantValueHolder(new LabelValue(null, true));

    /**
     * Picks the shared initializer that matches the state's zeropage flag, so labels declared
     * while the flag is set start with a zeropage-bound invalid number.
     */
    public static ISymbolInitializer getInitializer(EvaluationState state) {
        return state.getZeropageFlag()?zpInitializer:stdInitializer;
    }

    /**
     * The supplier is called inside the returned lambda, so the connected value is computed each
     * time a symbol is initialized, not when this method runs.
     */
    public static ISymbolInitializer getInitializer(EvaluationState state, Func0<Value> value) {
        if (state.getZeropageFlag()) {
            return holders -> new ConstantValueHolder(new LabelValue(value.apply(), true));
        }
        else {
            return holders -> new ConstantValueHolder(new LabelValue(value.apply(), false));
        }
    }

    private Value numberValue = NumberValue.invalid;

    private Value connectedValue = null;
    private Value bankValue = InvalidValue.instance;




    /**
     * The constructor replaces the field default, so the zeropage choice is already carried by the
     * unresolved invalid value.
     */
    public LabelValue(Value connectedValue, boolean zeropageFlag) {
        this.connectedValue = connectedValue;
        this.numberValue = zeropageFlag ? ZpNumberValue.invalid : NumberValue.invalid;
    }

    /**
     * May be called more than once; each call replaces the number that every forwarded query
     * reads.
     */
    public void resolveLabel(Value value) {
        this.numberValue = value;
    }

    public void resolveSegment(Value bank) {
        this.bankValue = bank;
    }

    public Value getResolvedValue() {
        return numberValue;
    }

    public Value getConnectedValue() {
        return this.connectedValue;
    }

    @Override
    public String getType() {
        return "LabelValue";
    }

    @Override
    public void lock(SourceRange range) {

    }

    /**
     * Always reports locked, and lock has nothing to do; only resolveLabel and resolveSegment
     * change a label.
     */
    @Override
    public boolean isLocked() {
        return true;
    }

    @Override
    protected IValueHolder localGetVariable(String name, SourceRange range) {
        // Without a connected value every member name is unknown; otherwise the lookup is
        // delegated to it.
        if (connectedValue == null) {
            return null;
        }
        return connectedValue.localGetVariable(name, range);
    }

    @Override
    public Value operatorIndex(Value v, EvaluationState state, SourceRange range) {
        if (connectedValue == null) {
            return super.operatorIndex(v, state, range);
        }
        return connectedValue.operatorIndex(v, state, range);
    }

    @Override
    public Value operatorUnaryXor(EvaluationState state, SourceRange range) {
        // Gives InvalidValue.instance until resolveSegment has supplied a bank.
        return bankValue;
    }

    @Override
    public FunctionTable getFunctions() {
        // Using the number's table means operators on a label dispatch exactly as they would on
        // its current number.
        return numberValue.getFunctions();
    }

    @Override
    public Object getRepresentation(ValueRepresentation valueRepresentation) {
        return numberValue.getRepresentation(valueRepresentation);
    }

    @Override
    public boolean hasRepresentation(ValueRepresentation valueRepresentation) {
        return numberValue.hasRepresentation(valueRepresentation);
    }

    @Override
    public boolean hasString() {
        return numberValue.hasString();
    }

    @Override
    public void getString(ToStringParams params) {
        params.sb().append(numberValue.getString(params.range()));
    }

    @Override
    public boolean hasBoolean() {
        return numberValue.hasBoolean();
    }

    @Override
    public boolean getBoolean(SourceRange range) {
        return numberValue.getBoolean(range);
    }

    @Override
    public double getDouble(SourceRange range) {
        return numberValue.getDouble(range);
    }

    @Override
    public boolean hasDouble() {
        return numberValue.hasDouble();
    }

    @Override
    public boolean isInvalid() {
        return numberValue.isInvalid();
    }

    @Override
    public boolean hasInvalidContent() {
        return numberValue.hasInvalidContent();
    }

    @Override
    public boolean isZeropageBound() {
        return numberValue.isZeropageBound();
    }
}
