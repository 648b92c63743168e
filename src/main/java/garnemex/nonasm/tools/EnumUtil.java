/*
 * Enum helpers.
 */
package garnemex.nonasm.tools;

public class EnumUtil {

    /**
     * Finds the constant whose name equals the given name exactly. Returns null when none does.
     */
    public static <T extends Enum<?>> T get(Class<T> enumClass, String name) {
        for (T constant : enumClass.getEnumConstants()) {
            if (constant.name().equals(name))
                return constant;
        }
        return null;
    }
}
