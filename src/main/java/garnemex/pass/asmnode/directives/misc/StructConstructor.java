/*
 * Builds struct values for one named struct type. The constructor records the ordered field names,
 * and execute creates a StructValue either with no arguments or with exactly one argument per
 * field. A map from each field name to its position is built lazily on first request and cached.
 */
package garnemex.pass.asmnode.directives.misc;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import garnemex.common.exceptions.AsmErrorException;
import garnemex.common.exceptions.AsmException;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.function.Function;
import garnemex.pass.values.StructValue;
import garnemex.pass.values.Value;
import garnemex.state.EvaluationState;

public class StructConstructor extends Function{
    private List<String> fieldNames;
    private Map<String, Integer> nameToFieldPos=null;
    public StructConstructor(String name, List<String> fieldNames) {
        super(name, null, null, true);
        this.fieldNames = fieldNames;
    }

    public List<String> getFieldNames(){return fieldNames;}

    /**
     * The map is built on the first call and cached, so later calls return the same map. With
     * duplicate field names the last position wins: [a, b, a] maps a to 2.
     */
    public Map<String, Integer> getNameToFieldPositionMap(){
        if(nameToFieldPos!=null) return nameToFieldPos;
        Map<String, Integer> tmp = new HashMap<>();
        for(int i=0;i<fieldNames.size();i++) tmp.put(fieldNames.get(i), i);
        nameToFieldPos = tmp;
        return tmp;
    }

    @Override
    public Value execute(Value[] argValues, EvaluationState state, SourceRange range) throws AsmException{
        StructValue ret = null;
        // With zero arguments the values array passed is null, and StructValue decides the field
        // contents. A struct with zero fields matches both checks, and the second check then
        // passes the empty array.
        if(argValues.length==0)   ret = new StructValue(getName(), fieldNames, null);
        if(argValues.length==fieldNames.size())  ret = new StructValue(getName(), fieldNames, argValues);

        // Any other count is reported as an error at the call's range, for example one argument
        // for a three-field struct.
        if(ret==null) throw new AsmErrorException("Invalid number of arguments for struct constructor", range);
        return ret;
    }
}
