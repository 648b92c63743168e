/*
 * Declares a no-argument callback with a result that can be given as a lambda.
 */
package garnemex.nonasm.util.functions;

@FunctionalInterface
public interface Func0<R> {
    R apply();
}
