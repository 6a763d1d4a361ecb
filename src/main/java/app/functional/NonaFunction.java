/*
 * Function of nine separately typed arguments returning one result.
 */
package app.functional;

public interface NonaFunction<T, U, V, N, Z, A, B, C, D, R> {
    R apply(T a, U b, V c, N d, Z e, A f, B g, C h, D i);
}
