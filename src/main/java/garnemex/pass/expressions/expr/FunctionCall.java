/*
 * Calls a named function. The prepass runs the argument prepasses, looks up the name in the root
 * namespace when it starts with @ or in the current namespace otherwise, and picks the function
 * that matches the argument count. Evaluation computes all argument values, pushes the call's
 * range on the call stack, runs the function, and pops the range again.
 */
package garnemex.pass.expressions.expr;

import java.util.List;

import garnemex.common.diagnostics.AsmError;
import garnemex.common.exceptions.ReturnException;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.function.Function;
import garnemex.pass.function.functionselector.IFunctionSelector;
import garnemex.pass.values.Value;
import garnemex.state.EvaluationState;

public class FunctionCall extends ExprNode{
    private boolean isRootScope;
    private String functionName;
    private List<ExprNode> argExprs;
    private Function function=null;

    public FunctionCall(String functionName, SourceRange r, List<ExprNode> argExprs) {
        super(r);
        this.argExprs=argExprs;
        // A leading @ selects the root namespace and is stripped from the name, so "@max" looks up
        // "max" in the root namespace.
        this.isRootScope = functionName.startsWith("@");
        this.functionName = isRootScope ? functionName.substring(1) : functionName;
    }

    @Override
    public void executePrepass(EvaluationState state){
        for(ExprNode n : argExprs) n.executePrepass(state);

        IFunctionSelector functionSelector = state.namespaceMgr.getRootOrCurrentNamespace(isRootScope)
                .getFunctions().get(functionName);
        if(functionSelector==null){
            state.diagnosticMgr.add(new AsmError("Unknown function '" + functionName + "'", range));
            return;
        }
        // Selection is by argument count only. If either lookup fails, a diagnostic is added and
        // function stays null. evaluate uses the stored function directly.
        function = functionSelector.getFunction(argExprs.size());
        if(function==null){
            state.diagnosticMgr.add(new AsmError("Invalid number of arguments for function '" + functionName + "'", range));
            return;
        }
    }

    @Override
    public Value evaluate(EvaluationState state) {
        Value[] argValues = new Value[argExprs.size()];
        boolean invalidArguments=false;
        for(int i=0;i<argValues.length;i++){
            Value argValue = argExprs.get(i).evaluate(state);
            // Every argument is evaluated even after an earlier one turns out to be invalid.
            invalidArguments |= argValue.isInvalid();
            argValues[i]=argValue;
        }
        state.callStack.push(range);
        Value ret;
        try{
            // A function that does not handle invalid arguments is not executed; it supplies an
            // invalid result built from the arguments instead.
            if(invalidArguments && !function.handlesInvalidArguments()){
                ret = function.getInvalidResult(argValues);
            } else {
                ret = function.execute(argValues, state, range);
            }
        }catch(ReturnException e){
            ret = e.getReturnValue();
        }
        state.callStack.pop();
        return ret;
    }

    @Override
    public String toString(){
        return functionName + "()";
    }
}
