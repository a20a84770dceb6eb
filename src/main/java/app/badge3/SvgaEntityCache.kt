/*
 * An LruCache of decoded SVGA entities, where each entity's weight comes from SvgaCache.sizeOf and
 * is computed only once per instance.
 */
package app.badge3

import android.util.LruCache
import com.opensource.svgaplayer.SVGAVideoEntity
import java.util.WeakHashMap

/**
 * 按实体估算内存占用的 LruCache<String, SVGAVideoEntity>；
 * 每个实体的估算结果缓存在弱引用表中，实体被替换或移除时清掉对应记录。
 */
class SvgaEntityCache(maxSize: Int) : LruCache<String, SVGAVideoEntity>(maxSize) {
    private val sizeCache = WeakHashMap<SVGAVideoEntity, Int>()

    /**
     * Memoising keeps the weight reported on insert equal to the weight on removal, which
     * LruCache's size bookkeeping relies on; the lock guards the WeakHashMap, which is not
     * thread-safe.
     */
    override fun sizeOf(key: String, value: SVGAVideoEntity): Int = synchronized(sizeCache) {
        sizeCache.getOrPut(value) { SvgaCache.sizeOf(value) }
    }

    override fun entryRemoved(evicted: Boolean, key: String, oldValue: SVGAVideoEntity, newValue: SVGAVideoEntity?) {
        // Putting the same instance again under a key keeps its memo.
        if (newValue !== oldValue) {
            synchronized(sizeCache) {
                sizeCache.remove(oldValue)
            }
        }
    }
}
