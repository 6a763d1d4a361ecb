/*
 * Function of eight separately typed arguments returning one result.
 */
package app.functional;

public interface OctoFunction<T, U, V, N, Z, A, B, C, R> {
    R apply(T a, U b, V c, N d, Z e, A f, B g, C h);
}
