/*
 * The key of one form a value can be read in (list, vector, matrix...). Each form has one shared
 * instance, and Value.getRepresentation compares keys by identity, so the name only serves
 * messages and debugging.
 */
package garnemex.pass.valuerep;

public class ValueRepresentation {
    private String name;

    public ValueRepresentation(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
