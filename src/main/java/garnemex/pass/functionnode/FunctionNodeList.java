/*
 * Holds a function body's statements and passes each call on to them in list order; the
 * meta-registration and prepass calls store each node's returned node in its place, so later
 * passes run that returned node.
 */
package garnemex.pass.functionnode;

import java.util.ArrayList;
import java.util.List;

import garnemex.state.EvaluationState;

/**
 * Statements of a function body, run in order.
 */
public class FunctionNodeList extends FunctionNode {
	private List<FunctionNode> nodes;

	public FunctionNodeList(List<FunctionNode> nodes) {
		// Copied, so these in-place replacements never change the list the caller passed in.
		this.nodes = new ArrayList<>(nodes);
	}

	@Override
	public FunctionNode executeMetaRegistrations(EvaluationState state) {
		for (int i = 0; i < nodes.size(); i++)
			nodes.set(i, nodes.get(i).executeMetaRegistrations(state));
		return this;
	}

	@Override
	public FunctionNode executePrepass(EvaluationState state) {
		for (int i = 0; i < nodes.size(); i++)
			nodes.set(i, nodes.get(i).executePrepass(state));
		return this;
	}

	@Override
	public void executeFunctionPass(EvaluationState state) {
		for (FunctionNode node : nodes)
			node.executeFunctionPass(state);
	}
}
