/*
 * Defines a label at the current memory position. Registration works the same way as for label
 * assignments: the symbol goes into the root scope when the name starts with "@", otherwise into
 * the current scope, and it is marked defined and exposed at once. On each pass the label takes
 * the current segment's bank. Once the memory position is known, the label resolves to that
 * position and the node is replaced by empty output, since a label emits no bytes.
 */
package garnemex.pass.asmnode.directives;

import garnemex.common.diagnostics.AsmError;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.asmnode.AsmNode;
import garnemex.pass.asmnode.ILabelNode;
import garnemex.pass.asmnode.output.EmptyOutput;
import garnemex.pass.values.LabelValue;
import garnemex.pass.values.NumberValue;
import garnemex.state.EvaluationState;
import garnemex.state.scope.ResolvedSymbol;
import garnemex.state.scope.SymbolScope;
import garnemex.state.scope.symboltable.ISymbolPageIdx;
import garnemex.state.scope.symboltable.SymbolStatus;

public class LabelDirective extends AsmDirective implements ILabelNode {
    private String name;
    /**
     * Null when registration found a duplicate symbol.
     */
    private ISymbolPageIdx symbolIdx;

    public LabelDirective(String name, SourceRange range) {
        super(range);
        this.name = name;
    }

    private LabelDirective(LabelDirective old) {
        super(old.range);
        this.name = old.name;
        this.symbolIdx = old.symbolIdx;
    }

    @Override
    public AsmNode copy() {
        return new LabelDirective(this);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public AsmNode executeMetaRegistrations(EvaluationState state) {
        boolean exposedToOtherScopes = name.startsWith("@");
        String symName = exposedToOtherScopes ? name.substring(1) : name;
        SymbolScope symbolScope = state.scopeMgr.getRootOrCurrentScope(exposedToOtherScopes);

        if (symbolScope.isDefined(symName)) {
            // The error message shows the name as written, including any "@" prefix.
            state.diagnosticMgr.add(new AsmError("The symbol '"+name+"' is already defined", range));
            return this;
        }

        symbolIdx = symbolScope.define(symName, LabelValue.getInitializer(state));
        symbolIdx.setStatus(SymbolStatus.defined);
        symbolIdx.setIsScopeExposed(true);

        return this;
    }

    @Override
    public AsmNode executePrepass(EvaluationState state) {
        // A plain label has no expressions, so the prepass has nothing to walk.
        return this;
    }

    @Override
    public AsmNode executePass(EvaluationState state) {
        LabelValue labelValue = (LabelValue) symbolIdx.getValueHolder().getWithoutSideeffect();
        labelValue.resolveSegment(state.segmentMgr.getCurrentSegment().getBank());
        int pos = state.segmentMgr.getMemoryPosition();

        // A negative position is treated as not yet known, and the node stays in place for a later
        // pass.
        if (pos < 0) {
            return this;
        }
        labelValue.resolveLabel(new NumberValue(pos));

        // The resolved symbol keeps the full name, including any "@" prefix.
        state.scopeMgr.addResolvedSymbol(
                new ResolvedSymbol(name, pos, state.segmentMgr.getCurrentSegment(), range));

        state.setMadeMetaProgress();

        return EmptyOutput.instance;
    }

    @Override
    public String toString() {
        return "Label("+name+")";
    }
}
