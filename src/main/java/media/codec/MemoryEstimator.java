/*
 * Rough byte-size estimates computed from aligned frame dimensions.
 */
package media.codec;

public abstract class MemoryEstimator {

    /**
     * 16 * width * height * 0.75
     */
    public static long estimateYuvSize(int alignedWidth, int alignedHeight) {
        // Works out to 12 bytes per pixel; the long cast keeps the product from overflowing int,
        // e.g. 1920 x 1088 gives 25,067,520.
        return (long) ((long) 16 * alignedHeight * alignedWidth * 0.75);
    }

    /**
     * width * 0.14 * height * buffers
     */
    public static long estimateBufferSize(int alignedWidth, int alignedHeight, int buffers) {
        // Computed in float and truncated by the cast, e.g. 1920 x 1088 with 4 buffers gives about
        // 1,169,817.
        return (long) (alignedWidth * 0.14F * alignedHeight * buffers);
    }
    
}
