/*
 * Function of seven separately typed arguments returning one result.
 */
package app.functional;

public interface HeptaFunction<T, U, V, N, Z, A, B, R> {
    R apply(T a, U b, V c, N d, Z e, A f, B g);
}
