/*
 * Defines a label whose value comes from an expression rather than from the current memory
 * position. Registration puts the symbol in the current scope, or in the root scope when the name
 * starts with "@". It marks the symbol as defined and exposed before its value is known. Each pass
 * records the current segment's bank on the label and evaluates the expression. Once the result is
 * a valid number, it resolves the label, records the resolved symbol and notes meta progress.
 */
package garnemex.pass.asmnode.directives;

import garnemex.common.diagnostics.AsmError;
import garnemex.common.exceptions.AsmErrorException;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.asmnode.AsmNode;
import garnemex.pass.asmnode.ILabelNode;
import garnemex.pass.asmnode.output.SideEffectOnlyOutput;
import garnemex.pass.expressions.expr.ExprNode;
import garnemex.pass.values.LabelValue;
import garnemex.pass.values.Value;
import garnemex.state.EvaluationState;
import garnemex.state.scope.ResolvedSymbol;
import garnemex.state.scope.SymbolScope;
import garnemex.state.scope.symboltable.ISymbolPageIdx;
import garnemex.state.scope.symboltable.SymbolStatus;

public class LabelAssignmentDirective extends AsmDirective implements ILabelNode {
    private String name;
    private ExprNode valueExpr;
    /**
     * Null when registration found a duplicate symbol.
     */
    private ISymbolPageIdx symbolPageIdx;

    public LabelAssignmentDirective(String name, ExprNode valueExpr, SourceRange range) {
        super(range);
        this.name = name;
        this.valueExpr = valueExpr;
    }

    private LabelAssignmentDirective(LabelAssignmentDirective old) {
        super(old.range);
        this.name = old.name;
        this.valueExpr = old.valueExpr;
        this.symbolPageIdx = old.symbolPageIdx;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public AsmNode copy() {
        return new LabelAssignmentDirective(this);
    }


    @Override
    public AsmNode executeMetaRegistrations(EvaluationState state) {
        // Example: "@start" is defined as "start" in the root scope, while "start" goes into the
        // current scope.
        boolean exposedToOtherScopes = name.startsWith("@");

        String symName = exposedToOtherScopes ? name.substring(1) : name;
        SymbolScope symbolScope = state.scopeMgr.getRootOrCurrentScope(exposedToOtherScopes);

        // A duplicate only reports an error, and the symbol handle stays unset.
        if (symbolScope.isDefined(symName)) {
            state.diagnosticMgr.add(new AsmError("The symbol '"+symName+"' is already defined", range));
            return this;
        }

        symbolPageIdx = symbolScope.define(symName, LabelValue.getInitializer(state));
        // The symbol is marked defined and exposed right away, so other code can refer to it while
        // its value is still pending.
        symbolPageIdx.setStatus(SymbolStatus.defined);
        symbolPageIdx.setIsScopeExposed(true);

        return this;
    }

    @Override
    public AsmNode executePrepass(EvaluationState state) {
        valueExpr.executePrepass(state);
        return this;
    }

    @Override
    public AsmNode executePass(EvaluationState state) {
        state.sideeffectMgr.clearFunctionSideOutput();
        LabelValue labelValue = (LabelValue) symbolPageIdx.getValueHolder().getWithoutSideeffect();
        // The bank is set on every pass before the value check, so even an unresolved label
        // carries the bank of the segment it sits in.
        labelValue.resolveSegment(state.segmentMgr.getCurrentSegment().getBank());

        Value value = valueExpr.evaluate(state);

        // Invalid values or values with invalid content leave the node in place to retry; a valid
        // value that is not numeric is a hard error.
        if (value.isInvalidOrInvalidContent()) {
            return this;
        } else if (!value.hasDouble()) {
            throw new AsmErrorException("The value of a label is expected to be a number value. This expression returns a value of type '"+value.getType()+"'", range);
        }

        labelValue.resolveLabel(value);

        // The resolved symbol keeps the full name, including any "@" prefix, and the integer form
        // of the value.
        state.scopeMgr.addResolvedSymbol(
                new ResolvedSymbol(name, value.getInt(range), state.segmentMgr.getCurrentSegment(), range));

        // Records that this pass resolved a symbol.
        state.setMadeMetaProgress();

        return new SideEffectOnlyOutput(state.sideeffectMgr.getFunctionSideOutput());
    }

    @Override
    public String toString() {
        return "Label("+name+")";
    }
}
