package garnemex.state.namespace;

import java.util.ArrayList;
import java.util.List;

import garnemex.nonasm.tools.tuples.Pair;
import garnemex.parsing.sourcelocation.SourceRange;

/**
 * Used in linking objects to their namespace. Supports absolute for access outside the
 * current scope, and relative for beneath the current one. Otherwise it is simple a path
 * of strings
 * 
 */
public class NamespacePath {

    public SourceRange firstTokenSourceRange;
    public int noOfParentDots = 0;
    public SourceRange dotsRange;
    public NamespacePathType type;
    /**
     * The id of this object/syntax element
     */
    public String entityId;
    public SourceRange entityIdRange;
    /**
     * These id's point to namespace names. Complete namespace identifier is the list plus the entityId
     */
    public List<Pair<String,SourceRange>> pathIds = new ArrayList<>();

    /**
     * The type decides how the path is resolved; noOfParentDots and dotsRange only matter for
     * ParentRelative.
     */
    public boolean isParentRelative()
    {
        return type == NamespacePathType.ParentRelative;
    }

    public boolean isRootRelative()
    {
        return type == NamespacePathType.RootRelative;
    }

    public boolean isRelative()
    {
        return (type == NamespacePathType.Relative);
    }

    /**
     * Joins the path ids and then the entity id with dots, without any leading dots or a prefix
     * for the path type; with path a.b and entity c this gives "a.b.c".
     */
    public String toString()
    {
        StringBuffer buf = new StringBuffer();
        boolean first = true;
        for(Pair<String,SourceRange> p : pathIds)
        {
            if(first)
                first = false;
            else
                buf.append(".");
            buf.append(p.getA());
        }
        if(entityId != null)
        {
            if(first)
                first = false;
            else
                buf.append(".");
            buf.append (entityId);
        }
        return buf.toString();
    }
}
