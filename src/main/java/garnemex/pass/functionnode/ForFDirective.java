package garnemex.pass.functionnode;

import java.util.List;

import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.expressions.expr.ExprNode;
import garnemex.pass.expressions.stmt.StmtNode;
import garnemex.pass.values.Value;
import garnemex.state.EvaluationState;
import garnemex.state.scope.SymbolScope;

/**
 * .for (init; condition; updates) and .while (condition) in a function body: runs the init
 * statements, then the body and the updates for as long as the condition holds.
 */
public class ForFDirective extends FunctionDirective {

	// Attributes
	private List<StmtNode> initStmts;
	private ExprNode condition;
	private List<ExprNode> updateExprs;
	private FunctionNode body;

	// Meta Registration
	private SymbolScope loopVarScope;
	private SymbolScope innerScope;


	// Constructor

	public ForFDirective(List<StmtNode> initStmts, ExprNode condition, List<ExprNode> updateExprs, FunctionNode body, SourceRange range) {
		super(range);
		this.initStmts = initStmts;
		this.condition = condition;
		this.updateExprs = updateExprs;
		this.body = body;
	}


	@Override
	public FunctionNode executeMetaRegistrations(EvaluationState state) {
		// The variables of the init statements live in a scope between the outer scope and the
		// body's scope, so the body sees them while its own symbols stay separate. Both share the
		// function's symbol table, so each call of the function has its own values.
		SymbolScope outerScope = state.scopeMgr.getCurrentScope();
		loopVarScope = new SymbolScope(outerScope, null);
		innerScope = new SymbolScope(loopVarScope, null);

		state.scopeMgr.setCurrentScope(loopVarScope);
		for(StmtNode stmt : initStmts) {
			stmt.executeMetaRegistrations(state);
		}

		state.scopeMgr.setCurrentScope(innerScope);
		body = body.executeMetaRegistrations(state);

		state.scopeMgr.setCurrentScope(outerScope);
		return this;
	}


	@Override
	public FunctionNode executePrepass(EvaluationState state) {
		// The init statements come first, as they define the variables the condition and the
		// updates refer to.
		state.scopeMgr.setCurrentScope(loopVarScope);
		for(StmtNode stmt : initStmts) {
			stmt.executePrepass(state);
		}
		condition.executePrepass(state);
		for(ExprNode expr : updateExprs) {
			expr.executePrepass(state);
		}

		state.scopeMgr.setCurrentScope(innerScope);
		body = body.executePrepass(state);

		state.scopeMgr.setCurrentScope(loopVarScope.getParent());
		return this;
	}

	@Override
	public void executeFunctionPass(EvaluationState state) {
		for(StmtNode stmt : initStmts) {
			stmt.evaluate(state);
		}
		while(true) {
			Value cond = condition.evaluate(state);
			// As in the if directive, a condition that is not known yet ends the loop and marks
			// the side effects as invalid, so the caller is evaluated again in a later pass.
			if(cond.isInvalid()) {
				state.sideeffectMgr.setInvalidSideEffectsDuringFunctionEvaluation();
				return;
			}
			if(!cond.getBoolean(range)) {
				return;
			}
			body.executeFunctionPass(state);
			for(ExprNode expr : updateExprs) {
				expr.evaluate(state);
			}
		}
	}

}
