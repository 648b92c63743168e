/*
 * Models one level of a tree of named scopes, each holding its own symbols, macros, pseudo
 * commands, modifier and segment modifier plugins, segments and functions. A child's scopes are
 * built on its parent's corresponding scopes. Every namespace in the tree shares one map from full
 * dotted name to namespace, which the system namespace creates. Lookups walk from a namespace
 * toward the system namespace. Creating a level adds it to its parent's subspaces and to the
 * shared map, and defines a symbol for it in the parent's symbol scope.
 */
package garnemex.state.namespace;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Pattern;

import garnemex.common.diagnostics.AsmError;
import garnemex.nonasm.tools.tuples.Pair;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.asmnode.metanodes.MacroDefinitionRootNode;
import garnemex.pass.function.functionselector.IFunctionSelector;
import garnemex.pass.valueholder.ConstantValueHolder;
import garnemex.pass.values.NamespaceValue;
import garnemex.plugins.interf.modifier.IModifier;
import garnemex.state.EvaluationState;
import garnemex.state.scope.EntityScope;
import garnemex.state.scope.StdEntityScope;
import garnemex.state.scope.SymbolScope;
import garnemex.state.scope.symboltable.ISymbolPageIdx;
import garnemex.state.scope.symboltable.SymbolStatus;
import garnemex.state.scope.symboltable.SymbolTable;
import garnemex.state.segments.Segment;

/**
 * A namespace is simply a container for all the different kind of things that
 * can be defined. Namespaces can be nested in namespaces for scoping
 * reasons with each namespace handling the need for only the smallest scope that needs
 * it.
 */
public class Namespace {

    private String name;
    /**
     * When true, children of this namespace get full names without this namespace's name as a
     * prefix.
     */
    public boolean isSpecial;
    private String fullName;
    private Namespace parent;

    private SymbolScope scope;
    private EntityScope<MacroDefinitionRootNode> pseudoCommands;
    private EntityScope<AnyMacro> macros;
    private EntityScope<IModifier> modifierPlugins;
    private EntityScope<AnySegmentModifier> segmentModifiers;
    private EntityScope<Segment> segments;
    private EntityScope<IFunctionSelector> functions;

    private Map<String, Namespace> subspaces = new HashMap<>();
    /**
     * Shared by reference across the whole tree; keys are full names such as "a.b".
     */
    private Map<String, Namespace> globalSharedNamespaceMap;

    public static Namespace createSystemNamespace()
    {
        return new Namespace();
    }

    private Namespace ()
    {
        this.name = "<SystemNs>";
        this.fullName = name;
        // Only the system namespace gets its own symbol table; each child passes its parent's
        // scope and no table.
        scope = new SymbolScope(null, new SymbolTable());
        macros = new StdEntityScope(null);
        pseudoCommands = new StdEntityScope(null );
        modifierPlugins = new StdEntityScope(null);
        segmentModifiers = new StdEntityScope(null);

        functions = new StdEntityScope(null);
        segments = new StdEntityScope(null);
        this.parent = null; 
        this.isSpecial = true;
        this.globalSharedNamespaceMap = new HashMap<>();
    }

    public Namespace(String name, Namespace parent, boolean isSpecial)
    {
        this.name = name;
        this.isSpecial = isSpecial;
        // Example: under the special root, "a" gets the full name "a", and its child "b" gets
        // "a.b".
        this.fullName = (parent.isSpecial ? name : parent.getFullName() + "." + name);
        this.parent = parent;
        globalSharedNamespaceMap = parent.globalSharedNamespaceMap;
        scope = new SymbolScope(parent.getScope(), null);
        macros = new StdEntityScope(parent.getMacros() );
        pseudoCommands = new StdEntityScope(parent.getPseudoCommands());
        modifierPlugins = new StdEntityScope(parent.getModifierPlugins());
        segmentModifiers = new StdEntityScope(parent.getSegmentModifiers());
        segments = new StdEntityScope(parent.segments);
        functions = new StdEntityScope(parent.getFunctions());

    }

    /**
     * Returns the full path to this namespace separated with periods
     */
    public String toString()
    {
        return fullName;
    }
    
    public String getFullName()
    {
        return fullName;
    }
    
    /**
     * Get the namespace name
     */
    public String getName()
    {
        return name;
    }

    /**
     * Get symbol table for this scope
     */
    public SymbolScope getScope()
    {
        return scope;
    }
    /**
     * Get scope for all the macros
     */
    public EntityScope<AnyMacro> getMacros()
    {
        return macros;
    }

    
    public EntityScope<IModifier> getModifierPlugins()
    {
        return modifierPlugins;
    }
    
    public EntityScope<AnySegmentModifier> getSegmentModifiers()
    {
        return segmentModifiers;
    }
    
    public EntityScope<MacroDefinitionRootNode> getPseudoCommands()
    {
        return pseudoCommands;
    }
    
    public EntityScope<IFunctionSelector> getFunctions()
    {
        return functions;
    }
    
    public EntityScope<Segment> getSegements()
    {
        return segments;
    }
    
    /**
     * Get parent namespace or null for the system namespace
     */
    public Namespace getParent()
    {
        return parent;
    }

    /**
     * Tests this namespace, then each ancestor in turn, and returns the first that matches, or
     * null once past the system namespace.
     */
    public Namespace searchToRoot(Predicate<Namespace> predicate)
    {
        Namespace ns = this;
        while(ns != null)
        {
            if(predicate.test(ns))
                return ns;
            ns = ns.getParent();
        }
        return ns;
    }

    /**
     * Expects at least one path name. Finds the nearest namespace, from this one upward, that has
     * the first name as a direct subspace, then walks every name from there, the first included.
     * For path a.b it finds an ancestor X with subspace a and returns X's a's b. A missing step
     * reports an error at that name's range and yields null.
     */
    public Namespace resolveNamepaceChain(List<Pair<String,SourceRange>> pathIds, EvaluationState state)
    {
        String firstName = pathIds.get(0).getA();
        Namespace ns = searchToRoot(x -> x.getSubspace(firstName) != null);

        if(ns == null)
        {
            SourceRange sourceRange = pathIds.get(0).getB();
            state.diagnosticMgr.add(new AsmError("Can't resolve namespace '" + firstName + "'.", sourceRange));
            return null;
        }
        
        for(Pair<String,SourceRange> pair : pathIds)
        {
            String id = pair.getA();
            ns = ns.getSubspace(id);
            if(ns == null)
            {
                SourceRange sourceRange = pair.getB();
                state.diagnosticMgr.add(new AsmError("Can't resolve namespace '" + id + "'.", sourceRange));
                return null;
            }
        }
        return ns;
    }

    public Namespace getSubspace(String namespaceName)
    {
        return subspaces.get(namespaceName);
    }

    /**
     * Takes a possibly dotted name relative to this namespace. The shared map gives a direct hit
     * on the full name. Otherwise the name is split on literal dots and each level is fetched or
     * created in turn, stopping with null as soon as one level cannot be created.
     */
    public Namespace getOrCreateSubspace(String namespaceName, EvaluationState state, SourceRange sourceRange)
    {
        String fullSpaceName = isSpecial ? namespaceName : fullName + "." + namespaceName;
        Namespace ns = globalSharedNamespaceMap.get(fullSpaceName);
        if(ns != null)
            return ns;
        String[] spaceNames = namespaceName.split(Pattern.quote("."));
        ns = this;
        for(String spaceName : spaceNames)
        {
            ns = ns.getOrCreateDirectSubspace(spaceName, state, sourceRange);
            if(ns == null)
                return null;
        }
        return ns;
    }

    /**
     * Returns an existing direct child unchanged. A new child is refused with an error if a symbol
     * of that name already exists here.
     */
    public Namespace getOrCreateDirectSubspace(String namespaceName, EvaluationState state, SourceRange sourceRange)
    {
        Namespace ns = subspaces.get(namespaceName);
        if(ns != null)
            return ns;
        if(scope.isDefined(namespaceName))
        {
           state.diagnosticMgr.add(new AsmError("Can't define namespace '" + namespaceName + "'. A symbol of that name is already defined.", sourceRange));
            return null;
        }
        Namespace newNs = new Namespace(namespaceName, this, false);
        // Registers the child as a constant symbol in this scope that holds a namespace value,
        // marked defined and scope exposed.
        ISymbolPageIdx nsVar = scope.define(namespaceName, holders -> new ConstantValueHolder(new NamespaceValue(newNs, holders)));
        nsVar.setStatus(SymbolStatus.defined);
        nsVar.setIsScopeExposed(true);
        // Both maps are updated, so later direct lookups and full-name lookups find the same
        // object.
        subspaces.put(namespaceName, newNs);
        globalSharedNamespaceMap.put(newNs.getFullName(), newNs);
        return newNs;
    }
}
