/*
 * Tracks the namespace tree used during evaluation: a system namespace, a root namespace beneath
 * it for ordinary definitions, and a current namespace that callers can switch. Namespace paths
 * are resolved from the root, from the current namespace or from an ancestor of it. Some paths are
 * resolved only to find existing namespaces, while definitions create any missing levels. It also
 * installs a library's constants and functions into a given namespace.
 */
package garnemex.state.namespace;

import java.util.List;

import garnemex.common.diagnostics.AsmError;
import garnemex.common.exceptions.NotImplementedException;
import garnemex.nonasm.tools.collections.MultiEntryMap;
import garnemex.nonasm.tools.tuples.Pair;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.function.Function;
import garnemex.pass.function.functionselector.FunctionSelectorCreator;
import garnemex.pass.valueholder.ConstantValueHolder;
import garnemex.state.EvaluationState;
import garnemex.state.libraries.ILibrary;
import garnemex.state.libraries.LibConstant;
import garnemex.state.scope.SymbolScope;
import garnemex.state.scope.symboltable.ISymbolPageIdx;
import garnemex.state.scope.symboltable.SymbolStatus;

public class NamespaceManager {

    private EvaluationState state;
    private Namespace systemNamespace = Namespace.createSystemNamespace(); // Where all the top defined stuff goes
    /**
     * The root is special, so namespaces created under it have full names without a root prefix.
     */
    private Namespace rootNamespace = new Namespace("<RootNS>", systemNamespace, true); // Where all regular defines go
    private Namespace currentNamespace = rootNamespace;

    public NamespaceManager(EvaluationState state)
    {
        this.state = state;
    }

    public Namespace getRootNamespace()
    {
        return rootNamespace;
    }

    public void setCurrentNamespace(Namespace ns)
    {
        currentNamespace = ns;
    }

    public Namespace getCurrentNamespace()
    {
        return currentNamespace;
    }

    /**
     * Returns the namespace being replaced, which the caller can pass back later to restore it.
     */
    public Namespace replaceCurrentNamespace(Namespace ns)
    {
        Namespace current = currentNamespace;
        currentNamespace = ns;
        return current;
    }

    public Namespace getSystemNamespace()
    {
        return systemNamespace;
    }

    public Namespace getRootOrCurrentNamespace(boolean isRoot)
    {
        return (isRoot ? rootNamespace : currentNamespace);
    }

    /**
     * Finds an existing namespace for a path without creating any. Missing names and too many
     * parent dots are reported as errors and give null.
     */
    public Namespace resolveNSPathForExtraction(NamespacePath namespacePath, EvaluationState state)
    {
        Namespace ns = null;
        if(namespacePath.isRootRelative())
        {
            ns = rootNamespace;
        }
        else if(namespacePath.isRelative())
        {
            ns = currentNamespace;
        }
        else if(namespacePath.isParentRelative())
        {
            ns = currentNamespace;

            // One dot means the current namespace and each further dot goes one parent up, so
            // three dots lead from the current namespace to its grandparent. Walking past the
            // system namespace, whose parent is null, is an error.
            int count = namespacePath.noOfParentDots;
            count--;
            while(count > 0)
            {
                count = count - 1;
                ns = ns.getParent();
                if(ns == null)
                {
                    state.diagnosticMgr.add(new AsmError("Too many dots. Space don't exist.",namespacePath.dotsRange));
                    return null;
                }
            }
        }
        else
        {
            throw new NotImplementedException();
        }

        // A path with no names resolves to the starting namespace itself.
        if(namespacePath.pathIds.isEmpty())
            return ns;

        // Lookup of the first name may still climb above the starting namespace.
        ns = ns.resolveNamepaceChain(namespacePath.pathIds, state);

        return ns;
    }


    /**
     * Resolves the namespace an entity is defined in. Parent-relative paths climb as in extraction
     * and return that ancestor. Other paths start at the root or the current namespace and create
     * each missing level.
     */
    public Namespace resolveNSPathForDefinition(NamespacePath namespacePath, EvaluationState state)
    {
        Namespace ns = null;
        if(namespacePath.isParentRelative())
        {
            ns = currentNamespace;

            int count = namespacePath.noOfParentDots;

            while(count > 1)
            {
                count = count - 1;
                ns = ns.getParent();
                // Climbing stops one level earlier here, at the system namespace, so definitions
                // reach at most the root.
                if(ns == systemNamespace)
                {
                    state.diagnosticMgr.add(new AsmError("Too many dots. Space don't exist.",namespacePath.dotsRange));
                    return null;
                }
            }
            return ns;
        }
        else if(namespacePath.isRelative() || namespacePath.isRootRelative())
        {
            ns = namespacePath.isRootRelative()? rootNamespace : currentNamespace;

            // Create namespaces down to the entity
            for(Pair<String, SourceRange> p : namespacePath.pathIds)
            {
                ns = ns.getOrCreateDirectSubspace(p.getA(), state, p.getB());
                if(ns == null)
                    return null;
            }
            return ns;
        }
        else
        {
            throw new NotImplementedException();
        }
    }

    /**
     * Finds the first name as a subspace of the current namespace or of its nearest ancestor that
     * has it, then follows the remaining names strictly downward. Null or empty paths give the
     * current namespace.
     */
    public Namespace resolveNamespace(List<Pair<String,SourceRange>> paths, EvaluationState state)
    {
        if(paths == null || paths.isEmpty())
            return currentNamespace;

        String firstName = paths.get(0).getA();
        Namespace ns = null;
        Namespace searchRoot = currentNamespace;

        while(searchRoot != null)
        {
            ns = searchRoot.getSubspace(firstName);
            if(ns != null)
                break;
            searchRoot = searchRoot.getParent();
        }

        if(ns == null)
        {
            SourceRange sourceRange = paths.get(0).getB();
            state.diagnosticMgr.add(new AsmError("Can't resolve namespace '" + firstName + "'.", sourceRange));
            return null;
        }

        for(int i = 1; i < paths.size(); i++)
        {
            String pathName = paths.get(i).getA();
            ns = ns.getSubspace(pathName);
            if(ns == null)
            {
                SourceRange sourceRange = paths.get(i).getB();
                state.diagnosticMgr.add(new AsmError("Can't resolve namespace '" + pathName + "'.", sourceRange));
                return null;
            }
        }
        return ns;
    }

    public void addLibrary(ILibrary library, Namespace ns)
    {
        // The library's simple class name is used only in error messages.
        String name = library.getClass().getSimpleName();
        
        for(LibConstant constant : library.getConstants())
        {
            SymbolScope scope = ns.getScope();
            
            // A constant whose name already exists in the namespace's scope is reported and
            // skipped, and the remaining constants are still added.
            if (scope.isDefined(constant.getName()))
            {
                String fullError = "Error while adding the constant '" + constant.getName() + "' from the library '" + name + "'. The symbol already exist!";
                state.diagnosticMgr.add(new AsmError(fullError,null));
            }
            else {

                ISymbolPageIdx idx = scope.define(constant.getName(), holders -> new ConstantValueHolder(constant.getValue()));
                idx.setStatus(SymbolStatus.defined);

            }
        }
        
        // Functions are grouped by name, so all functions sharing a name become one selector entry
        // in the namespace's functions.
        var fmap = new MultiEntryMap<String, Function>();
        for(Function function : library.getFunctions())
            fmap.add(function.getName(), function);
        
        for(String fName : fmap.keySet())
        {
            var fs = FunctionSelectorCreator.create(fmap.get(fName));
            ns.getFunctions().put(fName, fs);
        }
    }
}
