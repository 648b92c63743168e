/*
 * Stores and fetches a value's matrix form under one shared representation key. Callers test for
 * it with hasMatrix, and getMatrix returns the double[][] or raises an assembler error that names
 * the value's type.
 */
package garnemex.pass.valuerep;

import garnemex.common.exceptions.AsmErrorException;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.values.Value;

public class MatrixRep {
    public static ValueRepresentation representation = new ValueRepresentation("matrix");

    public static boolean hasMatrix(Value value) {
        return value.hasRepresentation(representation);
    }

    public static double[][] getMatrix(Value value,  SourceRange range) {
        // A null result means the value has no matrix form, for example a HashtableValue, whose
        // getRepresentation always returns null.
        double[][] matrix = (double[][]) value.getRepresentation(representation);
        if (matrix == null) {
            throw new AsmErrorException("Can't get a matrix from value of type " + value.getType(), range);
        }
        return matrix;
    }
}
