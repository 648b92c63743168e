/*
 * Stores and fetches a value's list form under one shared representation key. Callers test for it
 * with hasList, and getList returns the ArrayList or raises an assembler error that names the
 * value's type.
 */
package garnemex.pass.valuerep;

import java.util.ArrayList;

import garnemex.common.exceptions.AsmErrorException;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.values.Value;

public class ListRep {
    public static ValueRepresentation representation = new ValueRepresentation("list");

    public static boolean hasList(Value value) {
        return value.hasRepresentation(representation);
    }

    public static ArrayList<Value> getList(Value value,  SourceRange range) {
        // The cast is unchecked, so whatever stores a value under this key must store an ArrayList
        // of values.
        ArrayList<Value> list = (ArrayList<Value>) value.getRepresentation(representation);
        if (list == null) {
            throw new AsmErrorException("Can't get a list from value of type " + value.getType(), range);
        }
        return list;

    }
}
