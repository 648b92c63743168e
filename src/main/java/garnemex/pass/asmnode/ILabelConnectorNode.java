package garnemex.pass.asmnode;

/**
 * A node whose result a label placed right before it can refer to, e.g. the scopes of a loop.
 */
public interface ILabelConnectorNode {
	/**
	 * @return true when the node took the label
	 */
	public boolean connectToLabel(ILabelNode label);
}
