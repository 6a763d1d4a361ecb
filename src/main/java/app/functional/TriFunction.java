/*
 * Function of three separately typed arguments returning one result.
 */
package app.functional;

public interface TriFunction<T, U, V, R> {
    R apply(T a, U b, V c);
}
