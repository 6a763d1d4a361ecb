/*
 * Function of five separately typed arguments returning one result.
 */
package app.functional;

public interface PentaFunction<T, U, V, N, Z, R> {
    R apply(T a, U b, V c, N d, Z e);
}
