package reactive.parallel;

import validation.ArgumentChecks;

import parallelsource.ParallelFromPublisher;

import io.reactivex.e_2;

import hooks.ParallelAssemblyHook;

import org.reactivestreams.Publisher;

/**
 * Entry points that split a Publisher into parallel 'rails'.
 */

public abstract class ParallelFlowable {
    /**
     * Splits the publisher into one rail per available processor, using the default prefetch.
     *
     * @param publisher the source Publisher
     * @return the parallel flow
     */
    public static ParallelFlowable fromDefaultParallelism(Publisher publisher) {
        // One rail per processor the JVM reports, for example 8 rails on 8 cores. The JVM always
        // reports at least 1.
        int n = Runtime.getRuntime().availableProcessors();
        return fromParallelismAndPrefetch(publisher, n, e_2.bufferSize());
    }

    /**
     * Splits the publisher into {@code parallelism} rails, using the default prefetch.
     *
     * @param publisher   the source Publisher
     * @param parallelism the number of parallel rails
     * @return the parallel flow
     */
    public static ParallelFlowable fromParallelism(Publisher publisher, int parallelism) {
        // The prefetch comes from e_2.bufferSize().
        return fromParallelismAndPrefetch(publisher, parallelism, e_2.bufferSize());
    }

    /**
     * Splits the publisher into {@code parallelism} rails, requesting {@code prefetch} elements at once.
     *
     * @param publisher   the source Publisher
     * @param parallelism the number of parallel rails
     * @param prefetch    the number of elements to prefetch from the source Publisher
     * @return the parallel flow
     */
    public static ParallelFlowable fromParallelismAndPrefetch(Publisher publisher, int parallelism, int prefetch) {
        // Checks run in this order, so a null publisher is reported under the name "source" before
        // the counts are looked at.
        ArgumentChecks.requireNonNull(publisher, "source");
        // verifyPositive rejects zero and negative counts for both parallelism and prefetch.
        ArgumentChecks.verifyPositive(parallelism, "parallelism");
        ArgumentChecks.verifyPositive(prefetch, "prefetch");

        // The new flow passes through ParallelAssemblyHook.onAssembly, and that return value is
        // what callers get.
        return ParallelAssemblyHook.onAssembly(new ParallelFromPublisher(publisher, parallelism, prefetch));
    }
}
