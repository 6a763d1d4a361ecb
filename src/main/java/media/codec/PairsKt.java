/*
 * Factory helpers that build Pair objects typed as ValuePair or TypedPair.
 */
package media.codec;

public abstract class PairsKt {

    /**
     * Both slots hold the same reference.
     */
    public static final <T> ValuePair<T, T> singletonPair(T item) {
        return pairOf(item, item);
    }

    public static final <A, B> ValuePair<A, B> pairOf(A a, B b) {
        return new Pair(a, b);
    }

    public static final <A, B> TypedPair<A, B> pairOfTyped(A a, B b) {
        return new Pair(a, b);
    }
}
