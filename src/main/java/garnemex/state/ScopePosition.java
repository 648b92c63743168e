/*
 * Lists the kinds of construct a scope can sit inside.
 */
package garnemex.state;

public enum ScopePosition {
	inNamespace,
	inMacro,
	inPseudoCmd,
	inFunction,
	inSegmentModifier,
	inLambdaExpression
}
