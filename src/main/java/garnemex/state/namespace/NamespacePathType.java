/*
 * Kinds of path start: current, root, or parent-relative namespace.
 */
package garnemex.state.namespace;

public enum NamespacePathType
{
   Relative,RootRelative,ParentRelative
}
