package garnemex.pass.functionnode;

import garnemex.state.EvaluationState;

/**
 * A statement in the body of a .function or .define. Unlike the assembler nodes, the body is run
 * as a whole each time it is called.
 */
public abstract class FunctionNode {
	public abstract FunctionNode executeMetaRegistrations(EvaluationState state);

	public abstract FunctionNode executePrepass(EvaluationState state);

	public abstract void executeFunctionPass(EvaluationState state);
}
