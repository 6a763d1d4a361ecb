package app.collections;

import java.util.List;

import collection.Collection2;

/**
 * A list that is also a {@link Collection2}.
 * @param <E> Arbitrary type to reference
 */
public interface ExtendedList<E> extends List<E>, Collection2<E> {
}
