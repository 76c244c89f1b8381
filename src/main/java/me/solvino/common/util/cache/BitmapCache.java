package me.solvino.common.util.cache;

import android.graphics.Bitmap;

/**
 * LRU缓存实现，用于 {@link android.graphics.Bitmap} 的缓存，自动计算 {@link android.graphics.Bitmap} 的容量大小，以字节为单位。
 */
public class BitmapCache extends ObjectCache {

    public BitmapCache() {
        // Sizing by byte count makes the default eighth-of-heap budget a byte budget. A null
        // bitmap counts as zero.
        super((Sizer<Bitmap>) (key, value) -> value == null ? 0 : value.getByteCount());
    }

}
