/*
 * Declares a callback with 2 argument(s) and a result that can be given as a lambda.
 */
package garnemex.nonasm.util.functions;

@FunctionalInterface
public interface Func2<T1, T2, R> {
    R apply(T1 arg1, T2 arg2);
}
