/*
 * Enum helpers.
 */
package garnemex.nonasm.tools;

public class EnumUtil {

    /**
     * Finds the constant whose name equals the given name, without regard to case (a source writes
     * format="speeddos"). Returns null when none does.
     */
    public static <T extends Enum<?>> T get(Class<T> enumClass, String name) {
        for (T constant : enumClass.getEnumConstants()) {
            if (constant.name().equalsIgnoreCase(name))
                return constant;
        }
        return null;
    }
}
