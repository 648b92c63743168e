/*
 * Unchecked base exception for assembler errors, built from a message only.
 */
package garnemex.common.exceptions;

public class AsmException extends RuntimeException{
		
	public AsmException(String message) {
		super(message);
	}
}
