package garnemex.state.scope.symboltable;

/**
 * Whether a registered symbol may be referred to yet: it becomes defined in the prepass of the
 * node that declares it.
 */
public enum SymbolStatus {
	undefined,
	defined
}
