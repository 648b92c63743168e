/*
 * A node of the program tree. The assembler rewrites the tree stage by stage: each stage returns
 * the node that replaces this one, until only finished outputs remain. copy gives a node that can
 * run its stages again on its own, as macro, loop and function bodies need.
 */
package garnemex.pass.asmnode;

import garnemex.pass.asmnode.output.reciever.IOutputReciever;
import garnemex.state.EvaluationState;

public abstract class AsmNode {

	public abstract AsmNode copy();

	/**
	 * Registers the node's symbols, macros, functions and the like, before any value is evaluated.
	 */
	public abstract AsmNode executeMetaRegistrations(EvaluationState state);

	/**
	 * Looks up the symbols that the node refers to, once all of them are registered.
	 */
	public abstract AsmNode executePrepass(EvaluationState state);

	/**
	 * Evaluates the node for one pass; a node that could finish returns its output.
	 */
	public abstract AsmNode executePass(EvaluationState state);

	/**
	 * True when nothing is left to resolve, so later passes only replay the node.
	 */
	public boolean isFinished() {
		return false;
	}

	/**
	 * Hands the node's text output to the reciever once the passes are done.
	 */
	public void deliverOutput(IOutputReciever reciever) {
	}
}
