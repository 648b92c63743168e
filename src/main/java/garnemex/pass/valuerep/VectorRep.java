/*
 * Stores and fetches a value's vector form under one shared representation key. Callers test for
 * it with hasVector, and getVector returns the double[] or raises an assembler error that names
 * the value's type.
 */
package garnemex.pass.valuerep;

import garnemex.common.exceptions.AsmErrorException;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.values.Value;

public class VectorRep {
    public static ValueRepresentation representation = new ValueRepresentation("vector");

    public static boolean hasVector(Value value) {
        return value.hasRepresentation(representation);
    }

    public static double[] getVector(Value value,  SourceRange range) {
        // A null result means the value has no vector form, for example a HashtableValue, whose
        // getRepresentation always returns null.
        double[] vector = (double[]) value.getRepresentation(representation);
        if (vector == null) {
            throw new AsmErrorException("Can't get a vector from value of type " + value.getType(), range);
        }
        return vector;
    }
}
