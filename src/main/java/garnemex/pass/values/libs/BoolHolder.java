package garnemex.pass.values.libs;

/** Little container class to hold a boolean value.
 */
class BoolHolder {
    /**
     * Mutable field so that code such as a lambda can set a flag it cannot reassign.
     */
    public boolean b = false;
}
