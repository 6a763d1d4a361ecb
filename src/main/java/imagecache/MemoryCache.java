/*
 * Keeps decoded bitmaps in an in-memory LRU cache sized to an eighth of the VM heap, with both the
 * limit and each entry's size measured in KiB.
 */
package imagecache;

import android.graphics.Bitmap;

import androidx.collection.LruCache;

/**
 * Bitmap 对象的内存缓存技术
 */
public class MemoryCache {

    private LruCache<String,Bitmap> cache;

    public MemoryCache(){
        // Example: a 256 MiB heap gives 268,435,456 / 1024 / 8 = 32,768 KiB.
        int mCacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024) / 8;
        cache = new LruCache<String , Bitmap>(mCacheSize){
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return sizeOfBitmap(key,value);
            }

            protected int sizeOfBitmap(String key, Bitmap value) {
                return value.getRowBytes() * value.getHeight() / 1024;
            }
        };
    }

    /**
     * Keeps the first bitmap stored under a key; the lookup also marks that entry as most recently
     * used.
     */
    public void putBitmap(String key,Bitmap value){
        Bitmap bitmapStore = getBitmap(key);
        if(bitmapStore == null){
            cache.put(key,value);
        }

    }

    public Bitmap getBitmap(String key){
        return cache.get(key);
    }
}
