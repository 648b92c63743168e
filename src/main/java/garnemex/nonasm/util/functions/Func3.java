/*
 * Declares a callback with 3 argument(s) and a result that can be given as a lambda.
 */
package garnemex.nonasm.util.functions;

@FunctionalInterface
public interface Func3<T1, T2, T3, R> {
    R apply(T1 arg1, T2 arg2, T3 arg3);
}
