/*
 * Boolean test over two values whose types may differ.
 */
package app.functional;

public interface BiPredicate<T, R> {
    boolean test(T left, R right);
}
