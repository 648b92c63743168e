package garnemex.pass.asmnode.output.reciever;

/**
 * Takes the text output that finished nodes hand out after the passes (.print, assert reports).
 */
public interface IOutputReciever {
	public void addTextOutput(String text);
}
