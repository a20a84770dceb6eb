/*
 * Delivers the cached file for a key, or otherwise downloads it with three retries while holding
 * one permit from a shared limiter.
 */
package app.network

import android.content.Context

/**
 * 预取文件的协程任务。
 *
 * 先尝试从缓存获取文件；若无缓存，则在信号量限制下下载到缓存，释放许可后交付结果。
 */
suspend fun prefetchFileJob(context: Context?, key: String) {
    // 尝试从缓存获取
    val cached = SvgaCache.getCachedFile(context!!, key)
    if (cached != null) {
        SvgaCache.deliverResult(cached, key)
        return
    }

    // 限制同时进行的下载数
    SvgaCache.limiter.acquire()
    val result = try {
        SvgaCache.fetchToCache(context!!, key, key, retries = 3)
    } finally {
        // The permit is released even when the fetch throws, so a failed download cannot keep a
        // permit.
        SvgaCache.limiter.release()
    }
    SvgaCache.deliverResult(result, key)
}
