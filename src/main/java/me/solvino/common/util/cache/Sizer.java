package me.solvino.common.util.cache;

import androidx.annotation.NonNull;

/**
 * 缓存大小计算接口，参考 {@link android.util.LruCache}
 *
 * @param <ItemType> 类型
 */
public interface Sizer<ItemType> {

    /**
     * 获取对应 {@link ItemType} 类型的容量大小
     *
     * @param key  缓存的KEY
     * @param item 缓存的值
     * @return item 的内存大小
     */
    int sizeOf(@NonNull String key, ItemType item);

}
