/*
 * Function of six separately typed arguments returning one result.
 */
package app.functional;

public interface HexaFunction<T, U, V, N, Z, A, R> {
    R apply(T a, U b, V c, N d, Z e, A f);
}
