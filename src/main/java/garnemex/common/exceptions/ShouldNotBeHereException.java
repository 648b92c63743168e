/*
 * Unchecked exception for unexpected control paths; any given message goes before a fixed notice,
 * and the cause is null.
 */
package garnemex.common.exceptions;

public class ShouldNotBeHereException extends RuntimeException {
	public ShouldNotBeHereException(){
		super("You have reached this code by an error. Contact the author", null);
	}

	public ShouldNotBeHereException(String message){
		super(message + " You have reached this code by an error. Contact the author", null);
	}
}
