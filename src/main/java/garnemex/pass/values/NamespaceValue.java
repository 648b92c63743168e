/*
 * Exposes a namespace's symbols as members of a value. Lookups go through the scope's map of
 * locally defined entities, and each entry is resolved against the symbol page passed in. Only
 * entries marked scope-exposed are returned; hidden and unknown names both give null. It is never
 * invalid.
 */
package garnemex.pass.values;

import java.util.Map;

import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.function.table.FunctionTable;
import garnemex.pass.function.table.NamespaceFunctionTable;
import garnemex.pass.valueholder.IValueHolder;
import garnemex.state.namespace.Namespace;
import garnemex.state.scope.SymbolScope;
import garnemex.state.scope.symboltable.ISymbolPageIdx;

public class NamespaceValue extends ImmutableValue {

    private Namespace namespace;

    private IValueHolder[] symbolPage;

    /**
     * Taken from the namespace's scope once, at construction.
     */
    private Map<String, ISymbolPageIdx> symbols;



    public NamespaceValue(Namespace namespace, IValueHolder[] symbolPage) {
        this.namespace = namespace;
        this.symbols = namespace.getScope().getLocalDefinedEntities();
        this.symbolPage = symbolPage;
    }

    public SymbolScope getScope() {
        return namespace.getScope();
    }

    public Object getRepresentation(int repInterface) {
        return null;
    }

    @Override
    public FunctionTable getFunctions() {
        // Builds a new table on each call.
        return new NamespaceFunctionTable(namespace);
    }

    @Override
    public boolean isInvalid() {
        return false;
    }

    @Override
    public boolean hasInvalidContent() {
        return false;
    }

    @Override
    public String getType() {
        return "Namespace";
    }

    @Override
    protected IValueHolder localGetVariable(String name, SourceRange range) {
        ISymbolPageIdx v = symbols.get(name);
        if (v == null) {
            return null;
        }
        // The entry picks its holder out of the page given at construction.
        IValueHolder vh = v.getValueHolder(symbolPage);
        if (v.isScopeExposed()) {
            return vh;
        }
        else {
            return null;
        }
    }



}
