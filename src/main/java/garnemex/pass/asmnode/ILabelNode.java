package garnemex.pass.asmnode;

/**
 * A node that defines a label, so the node that follows it can connect to it.
 */
public interface ILabelNode {
	public String getName();
}
