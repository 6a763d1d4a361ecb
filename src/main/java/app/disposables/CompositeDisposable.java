/*
 * Holds disposables in a lazily created list so they can be disposed together. Any disposable that
 * arrives after the container itself is disposed is disposed at once. Each mutation reads the
 * volatile disposed flag first and rechecks it inside synchronized(this), so the already-disposed
 * path skips the lock. dispose() sets the flag and detaches the list under the lock, then disposes
 * the members outside it. It collects non-fatal failures and rethrows them only after every member
 * has been tried.
 */
package app.disposables;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.disposables.DisposableContainer;
import io.reactivex.rxjava3.exceptions.CompositeException;
import io.reactivex.rxjava3.exceptions.Exceptions;
import io.reactivex.rxjava3.internal.util.ExceptionHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

/**
 * A disposable container that can hold onto multiple other disposables.
 */
public final class CompositeDisposable implements Disposable, DisposableContainer {

    /**
     * Created on the first add and set to null by dispose, and guarded by this object's monitor.
     * Being a list, it keeps duplicates, and delete removes one occurrence per call.
     */
    List disposables;
    volatile boolean disposed;

    // Removes the item and disposes it.
    @Override
    public boolean remove(Disposable disposable) {
        if (delete(disposable)) {
            disposable.dispose();
            return true;
        }
        return false;
    }

    // Adds the item, or disposes it right away if this container is already disposed.
    @Override
    public boolean add(Disposable disposable) {
        Objects.requireNonNull(disposable, "d is null");
        if (!disposed) {
            synchronized (this) {
                // Rechecked under the lock because dispose may run between the unlocked check and
                // acquiring the monitor. Without the recheck, an item could be stored in a list
                // that has already been detached and would never be disposed.
                if (!disposed) {

                    List a = disposables;
                    if (a == null) {
                        a = new LinkedList();
                        disposables = a;
                    }

                    a.add(disposable);

                    return true;
                }
            }
        }
        // Reached only when the container is already disposed, so the caller's item is still
        // disposed rather than dropped.
        disposable.dispose();
        return false;
    }

    // Removes the item without disposing it.
    @Override
    public boolean delete(Disposable disposable) {
        Objects.requireNonNull(disposable, "Disposable item is null");
        if (disposed) {
            return false;
        }
        synchronized (this) {
            if (disposed) {
                return false;
            }

            List set = disposables;
            if (set == null || !set.remove(disposable)) {
                return false;
            }
        }

        return true;
    }

    @Override
    public void dispose() {
        if (disposed) {
            return;
        }
        List set;
        synchronized (this) {
            if (disposed) {
                return;
            }

            disposed = true;
            set = disposables;
            disposables = null;
        }

        disposeAll(set);
    }

    void disposeAll(List set) {
        if (set == null) {
            return;
        }
        List errors = null;

        Iterator it = set.iterator();
        while (it.hasNext()) {
            Disposable d = (Disposable)it.next();
            try {
                d.dispose();
            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                if (errors == null) {
                    errors = new ArrayList();
                }
                errors.add(ex);
            }
        }

        if (errors != null) {
            if (errors.size() == 1) {
                throw ExceptionHelper.wrapOrThrow((Throwable) errors.get(0));
            }
            throw new CompositeException(errors);
        }
    }

    @Override
    public boolean isDisposed() {
        return disposed;
    }

}
