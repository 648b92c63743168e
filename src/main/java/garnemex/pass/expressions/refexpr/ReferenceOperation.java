package garnemex.pass.expressions.refexpr;

/**
 * What an expression does with the symbol it refers to.
 */
public enum ReferenceOperation {
	read,
	write,
	readAndWrite;

	/**
	 * True when a holder that allows this operation also allows the given one.
	 */
	public boolean allows(ReferenceOperation operation) {
		return this == readAndWrite || this == operation;
	}
}
