/*
 * Holds a macro definition in the node tree: its argument names, its body, and a private symbol
 * scope whose parent is the defining namespace's scope. Meta registration defines one variable in
 * that scope for each automatic and each user argument, then registers the body inside it. The
 * prepass also runs the body in that scope. instantiate copies the body for each use and gives the
 * new instance the same symbol table and argument slots. The definition itself treats executePass
 * and copy as internal errors and delivers no output.
 */
package garnemex.pass.asmnode.metanodes;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import garnemex.common.diagnostics.AsmError;
import garnemex.common.exceptions.ShouldNotBeHereException;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.parsing.sourcelocation.misc.StringRange;
import garnemex.parsing.sourcelocation.misc.StringRangeList;
import garnemex.pass.asmnode.AsmNode;
import garnemex.pass.asmnode.output.reciever.IOutputReciever;
import garnemex.pass.expressions.expr.ExprNode;
import garnemex.pass.valueholder.IValueHolder;
import garnemex.pass.valueholder.VariableValueHolder;
import garnemex.pass.values.Value;
import garnemex.state.EvaluationState;
import garnemex.state.ScopePosition;
import garnemex.state.namespace.Namespace;
import garnemex.state.scope.SymbolScope;
import garnemex.state.scope.symboltable.ISymbolPageIdx;
import garnemex.state.scope.symboltable.SymbolStatus;
import garnemex.state.scope.symboltable.SymbolTable;

public class MacroDefinitionRootNode extends AsmNode {
    private StringRangeList userArgNames;
    private List<String> autoIncludeArgNames=null;
    private SourceRange r;


    private AsmNode body;
    private Namespace definitionNamespace;
    private SymbolScope innerScope;
    private SymbolTable symbolTable;
    /**
     * Filled by executeMetaRegistrations with automatic arguments first, then user arguments. It
     * stays null until that method has run, and instantiate passes whatever it holds at that
     * moment.
     */
    private ISymbolPageIdx[] argSymbolIdxs;
    private Set<String> userArgNamesSet=null;

    public MacroDefinitionRootNode(StringRangeList userArgNames, List<String> autoIncludeArgNames, AsmNode body, Namespace definitionNamespace, ScopePosition definitionPosition, SourceRange r){
        this.userArgNames=userArgNames;
        this.autoIncludeArgNames=autoIncludeArgNames;
        this.body=body;
        this.r=r;
        this.definitionNamespace = definitionNamespace;

        // This one table is handed to every instance by instantiate. The inner scope is positioned
        // at the definition point, so lookups from the body start there.
        symbolTable = new SymbolTable();
        innerScope = new SymbolScope(definitionNamespace.getScope(), symbolTable);
        innerScope.setScopePosition(definitionPosition);
    }

    /**
     * The set is created once, but the loop re-adds every name on each call. Because it is a set,
     * repeated calls leave its contents unchanged.
     */
    public Set<String> getUserArgNamesSet(){
        if(userArgNamesSet==null) userArgNamesSet = new HashSet<>();
        for(StringRange r : userArgNames){
            userArgNamesSet.add(r.string);
        }
        return userArgNamesSet;
    }

    public StringRangeList getUserArgumentNames() {
        return userArgNames;
    }

    public SymbolScope getInnerScope() {
        return innerScope;
    }

    /**
     * Only the body is copied. The symbol table, argument slots and namespace are shared with the
     * definition, and the caller's page, argument expressions and missing-argument value are
     * passed through unchanged.
     */
    public MacroInstanceRootNode instantiate(List<ExprNode> exprNodeArgs, Value missingArgValue, IValueHolder[] page, SourceRange range) {
        return new MacroInstanceRootNode(body.copy(),
                                        symbolTable,
                                        argSymbolIdxs,
                                        page,
                                        definitionNamespace,
                                        exprNodeArgs,
                                        missingArgValue, range);
    }

    @Override
    public AsmNode copy() { throw new ShouldNotBeHereException(); }

    @Override
    public AsmNode executeMetaRegistrations(EvaluationState state) {
        SymbolScope scope = innerScope;
        // Slots are ordered with automatic arguments first, then user arguments. For example, two
        // automatic and three user names give five entries, and the user names take indexes 2 to
        // 4.
        argSymbolIdxs = new ISymbolPageIdx[autoIncludeArgNames.size()+userArgNames.size()];
        int idx=0;
        for(String name : autoIncludeArgNames){
            // A name that is already defined only adds a diagnostic. The loop still calls define
            // and fills the slot, so the array has no gaps.
            if(scope.isDefined(name)){
                state.diagnosticMgr.add(new AsmError("The symbol is already defined", r));
            }
            argSymbolIdxs[idx++] = scope.define(name, VariableValueHolder.initializer).setStatus(SymbolStatus.defined);
        }
        for(StringRange argName : userArgNames){
            if(scope.isDefined(argName.string)){
                state.diagnosticMgr.add(new AsmError("The symbol is already defined", argName.range));
            }
            argSymbolIdxs[idx++] = scope
                                    .define(argName.string, VariableValueHolder.initializer)
                                    .setStatus(SymbolStatus.defined);
        }
        // The body registers its symbols in the macro's inner scope, next to the arguments. The
        // caller's scope is saved here and restored right after.
        SymbolScope orgScope = state.scopeMgr.replaceCurrentScope(innerScope);
        body = body.executeMetaRegistrations(state);
        state.scopeMgr.setCurrentScope(orgScope);
        return this;
    }

    @Override
    public AsmNode executePrepass(EvaluationState state) {
        SymbolScope orgScope = state.scopeMgr.replaceCurrentScope(innerScope);
        body = body.executePrepass(state);
        state.scopeMgr.setCurrentScope(orgScope);
        return this;
    }

    @Override
    public AsmNode executePass(EvaluationState state) {
        throw new ShouldNotBeHereException();
    }

    @Override
    public boolean isFinished() {
        // Can be considered finished, since nothing will happen when the above passes runs
        return true; 
    }

    @Override
    public void deliverOutput(IOutputReciever reciever) {
        // Do nothing
    }
    
}
