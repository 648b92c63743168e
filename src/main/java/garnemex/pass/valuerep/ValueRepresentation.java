/*
 * The key of one form a value can be read in (list, vector, matrix...). Each form has one shared
 * instance, and Value.getRepresentation compares keys by identity, so the name is not kept.
 */
package garnemex.pass.valuerep;

public class ValueRepresentation {

    public ValueRepresentation(String name) {
    }
}
