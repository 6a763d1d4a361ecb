/*
 * Wraps androidx Pools so that acquire falls back to a Factory when the pool is empty, and release
 * runs a Resetter before returning the object. Poolable objects have their StateVerifier recycled
 * flag cleared on acquire and set on release. create builds synchronized pools for Poolable types
 * with a no-op reset, while list pools clear each list.
 */
package app.pool;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.util.Pools;

import java.util.ArrayList;
import java.util.List;

public final class FactoryPools {
    /**
     * One shared instance serves every type, because reset ignores its argument; noOpResetter
     * casts it to the requested type.
     */
    private static final Resetter<Object> NO_OP = new Resetter<Object>() {
        @Override
        public void reset(@NonNull Object object) {
            // Do nothing.
        }
    };

    @NonNull
    private static <T extends Poolable> Pools.Pool<T> withCreator(@NonNull Pools.Pool<T> pool,
                                                                  @NonNull Factory<T> factory) {
        return wrap(pool, factory, FactoryPools.<T>noOpResetter());
    }

    @NonNull
    private static <T> Pools.Pool<T> wrap(@NonNull Pools.Pool<T> pool, @NonNull Factory<T> factory,
                                          @NonNull Resetter<T> resetter) {
        return new FactoryPool<>(pool, factory, resetter);
    }

    @NonNull
    private static <T> Resetter<T> noOpResetter() {
        return (Resetter<T>) NO_OP;
    }

    private static final class FactoryPool<T> implements Pools.Pool<T> {
        private final Factory<T> factory;
        private final Resetter<T> resetter;
        private final Pools.Pool<T> pool;

        FactoryPool(@NonNull Pools.Pool<T> pool, @NonNull Factory<T> factory, @NonNull Resetter<T> resetter) {
            this.pool = pool;
            this.factory = factory;
            this.resetter = resetter;
        }

        @Override
        public T acquire() {
            // An empty pool gives null, so a new object is built and its class is logged only when
            // verbose logging is on for the FactoryPools tag.
            T result = pool.acquire();
            if (result == null) {
                result = factory.create();
                if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
                    Log.v("FactoryPools", "Created new " + result.getClass());
                }
            }
            if (result instanceof Poolable) {
                ((Poolable) result).getStateVerifier().setRecycled(false);
            }
            return result;
        }

        /**
         * Marks the instance recycled, resets it and returns the wrapped pool's answer, which with
         * androidx pools is false when the pool is full.
         */
        @Override
        public boolean release(@NonNull T instance) {
            if (instance instanceof Poolable) {
                ((Poolable) instance).getStateVerifier().setRecycled(true);
            }
            resetter.reset(instance);
            return pool.release(instance);
        }
    }

    @NonNull
    public static <T extends Poolable> Pools.Pool<T> create(int size, @NonNull Factory<T> factory) {
        return withCreator(new Pools.SynchronizedPool<T>(size), factory);
    }

    @NonNull
    public static <T> Pools.Pool<List<T>> createDefaultListPool() {
        // Uses a capacity of 20 lists.
        return createListPool(20);
    }

    @NonNull
    public static <T> Pools.Pool<List<T>> createListPool(int size) {
        return wrap(
                new Pools.SynchronizedPool<List<T>>(size),
                new Factory<List<T>>() {
                    @NonNull
                    @Override
                    public List<T> create() {
                        return new ArrayList<T>();
                    }
                },
                new Resetter<List<T>>() {
                    @Override
                    public void reset(@NonNull List<T> object) {
                        // Clearing on release means every list taken from this pool starts empty.
                        object.clear();
                    }
                });
    }

    public interface Factory<T> {
        T create();
    }

    public interface Resetter<T> {
        void reset(@NonNull T object);
    }

    public interface Poolable {
        @NonNull
        StateVerifier getStateVerifier();
    }
}
