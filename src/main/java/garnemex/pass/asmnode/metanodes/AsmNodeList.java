package garnemex.pass.asmnode.metanodes;

import java.util.ArrayList;
import java.util.List;

import garnemex.pass.asmnode.AsmNode;
import garnemex.pass.asmnode.output.EmptyOutput;
import garnemex.pass.asmnode.output.reciever.IOutputReciever;
import garnemex.state.EvaluationState;

/**
 * A sequence of nodes, such as a source file, a block body or an unrolled loop. Each stage runs
 * over the nodes in order and puts what each node returned in its place. The list stays in the
 * tree and is finished once every node in it is.
 */
public class AsmNodeList extends AsmNode {
	private List<AsmNode> nodes;

	/**
	 * Set once every node was finished; finished nodes stay finished, so it is never cleared.
	 */
	private boolean isFinished = false;

	public AsmNodeList(List<AsmNode> nodes) {
		// Own list, so the caller's list is neither changed nor able to change this one.
		this.nodes = new ArrayList<>(nodes);
	}

	@Override
	public AsmNode copy() {
		List<AsmNode> copies = new ArrayList<>(nodes.size());
		for (AsmNode node : nodes)
			copies.add(node.copy());
		return new AsmNodeList(copies);
	}

	@Override
	public AsmNode executeMetaRegistrations(EvaluationState state) {
		List<AsmNode> result = new ArrayList<>(nodes.size());
		for (AsmNode node : nodes)
			add(result, node.executeMetaRegistrations(state));
		nodes = result;
		return this;
	}

	@Override
	public AsmNode executePrepass(EvaluationState state) {
		List<AsmNode> result = new ArrayList<>(nodes.size());
		for (AsmNode node : nodes)
			add(result, node.executePrepass(state));
		nodes = result;
		return this;
	}

	@Override
	public AsmNode executePass(EvaluationState state) {
		List<AsmNode> result = new ArrayList<>(nodes.size());
		for (AsmNode node : nodes)
			add(result, node.executePass(state));
		nodes = result;
		return this;
	}

	/**
	 * An empty output has nothing to replay or hand out, so it is dropped instead of being kept
	 * for every later pass.
	 */
	private static void add(List<AsmNode> list, AsmNode node) {
		if (node != EmptyOutput.instance)
			list.add(node);
	}

	@Override
	public boolean isFinished() {
		if (!isFinished) {
			for (AsmNode node : nodes) {
				if (!node.isFinished())
					return false;
			}
			isFinished = true;
		}
		return true;
	}

	@Override
	public void deliverOutput(IOutputReciever reciever) {
		for (AsmNode node : nodes)
			node.deliverOutput(reciever);
	}

	@Override
	public String toString() {
		return "AsmNodeList(" + nodes.size() + " nodes)";
	}
}
