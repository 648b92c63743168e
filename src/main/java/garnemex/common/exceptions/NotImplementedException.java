/*
 * Unchecked assembler exception whose message is always "Not implemented".
 */
package garnemex.common.exceptions;

public class NotImplementedException extends AsmException{
	public NotImplementedException(){
		super("Not implemented");
	}
}
