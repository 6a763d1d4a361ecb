/*
 * Function of four separately typed arguments returning one result.
 */
package app.functional;

public interface QuadFunction<T, U, V, N, R> {
    R apply(T a, U b, V c, N d);
}
