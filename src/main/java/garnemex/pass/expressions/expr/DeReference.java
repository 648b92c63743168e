/*
 * Reads the current value of a referenced symbol as an expression. The prepass registers the
 * reference as a read. Evaluation fetches the value holder, reads its value, and handles an
 * invalid value by flagging it and, when required, failing.
 */
package garnemex.pass.expressions.expr;

import garnemex.common.exceptions.AsmErrorException;
import garnemex.pass.expressions.refexpr.IReferenceExpr;
import garnemex.pass.expressions.refexpr.ReferenceOperation;
import garnemex.pass.valueholder.IValueHolder;
import garnemex.pass.values.InvalidUnlockedSideEffectValue;
import garnemex.pass.values.Value;
import garnemex.state.EvaluationState;

public class DeReference extends ExprNode{
    public IReferenceExpr referenceExpr;

    public DeReference(IReferenceExpr referenceExpr){
        super(referenceExpr.getSourceRange());
        this.referenceExpr = referenceExpr;
    }

    @Override
    public void executePrepass(EvaluationState state){
        referenceExpr.executePrepass(state, ReferenceOperation.read); /* ReadSymbol */
    }

    @Override
    public Value evaluate(EvaluationState state) {
        IValueHolder valueHolder = referenceExpr.getValueHolder(state); /* ReadSymbol */
        Value val = valueHolder.get(state, range);
        // An invalid value always marks the side-effect manager as having an error. It throws only
        // when the state demands failure, letting an unlocked side-effect value raise its own
        // exception first and otherwise using a generic error. In all other cases the invalid
        // value is returned unchanged.
        if(val.isInvalid()){
            state.sideeffectMgr.setErrorDuringFunctionEvaluation(true);
            if(state.failOnInvalidValue()){
                if(val instanceof InvalidUnlockedSideEffectValue) ((InvalidUnlockedSideEffectValue)val).throwException(range);
                throw new AsmErrorException("Value can't be resolved", range);
            }
        }
        return val;
    }

    @Override
    public String toString(){
        return "DeReference";
    }
}
