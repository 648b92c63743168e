/*
 * Declares a callback with 5 argument(s) and a result that can be given as a lambda.
 */
package garnemex.nonasm.util.functions;

@FunctionalInterface
public interface Func5<T1, T2, T3, T4, T5, R> {
    R apply(T1 arg1, T2 arg2, T3 arg3, T4 arg4, T5 arg5);
}
