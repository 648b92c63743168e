/*
 * Declares a no-argument, no-result callback that can be given as a lambda.
 */
package garnemex.nonasm.util.functions;

@FunctionalInterface
public interface Action0 {
    void apply();
}
