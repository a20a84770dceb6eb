/*
 * Reads total and available memory from /proc/meminfo through readMeminfoValue and caches both
 * values. Total memory is kept for the life of the process once a positive value is read.
 * Available memory is kept for one second, measured by elapsed-realtime timestamps.
 * hasEnoughMemory and selectByMemoryTier make decisions from these values, and describeMemory adds
 * heap and native sizes to produce a one-line log string. A value of zero means unknown, and it is
 * never served from the cache, so a failed read is retried on the next call.
 */
package app.memory

import android.os.Debug
import android.os.SystemClock
import effects.LazyServiceFactory
import java.io.File

/**
 * 内存信息缓存，避免频繁读取 /proc/meminfo 系统文件。
 */
object MemoryInfo {

    /** 缓存总内存值（初始为 0 表示未初始化） */
    @Volatile
    private var totalMemoryCache: Long = 0L

    /** 缓存可用内存值（动态数据，短时缓存） */
    @Volatile
    private var availableMemoryCache: Long = 0L

    /** 可用内存缓存时间戳 */
    @Volatile
    var availableMemoryTimestamp: Long = 0L

    /** 可用内存缓存有效期（毫秒） */
    private const val AVAILABLE_MEMORY_CACHE_MS = 1000L

    /** 延迟创建的服务工厂实例 */
    internal val meminfoLimiter = lazy { LazyServiceFactory(1) }

    /**
     * 获取进程内存健康快照，供日志和 OOM 诊断快速记录当前内存压力。
     */
    fun describeMemory(): String {
        val runtime = Runtime.getRuntime()
        // Sizes are converted to whole megabytes by integer division by 1048576.
        val heapUsedMb = (runtime.totalMemory() - runtime.freeMemory()) / 1048576L
        val heapMaxMb = runtime.maxMemory() / 1048576L
        val nativeMb = Debug.getNativeHeapAllocatedSize() / 1048576L
        val availableMb = getAvailableMemory() / 1048576L
        return buildString {
            append("heap_mb=").append(heapUsedMb).append('/').append(heapMaxMb)
            append(" native_mb=").append(nativeMb)
            append(" avail_mb=").append(availableMb)
        }
    }

    /**
     * 容量是否足够继续处理。
     * 可用内存低于总量的 1/10 时返回 false。
     * 总内存未知时返回 true（未知不能代表低内存）。
     */
    fun hasEnoughMemory(): Boolean {
        val total = getTotalMemory()
        if (total <= 0) return true
        val available = getAvailableMemory()
        // 可用内存为 0 表示数据未读到，无法据此拒绝
        if (available <= 0) return true
        // Integer division sets the threshold, e.g. total 4000 MB gives 400 MB, so 350 MB
        // available returns false.
        return available >= total / 10
    }

    /**
     * 根据设备总内存档位返回对应的值。
     */
    fun selectByMemoryTier(low: Int, mid: Int, high: Int): Int {
        // Dividing by 1073741824 gives gibibytes, e.g. 4 GiB falls in the mid tier, while a failed
        // read of 0 falls to low.
        val totalGb = getTotalMemory().toDouble() / 1073741824L
        return when {
            totalGb <= 0 -> low
            totalGb < 3.0 -> low
            totalGb < 6.0 -> mid
            else -> high
        }
    }

    /**
     * 获取系统总内存（字节）。
     * 缓存值只在进程存活期间有效，不需要频繁刷新。
     */
    fun getTotalMemory(): Long {
        val cached = totalMemoryCache
        if (cached > 0) return cached
        totalMemoryCache = readMeminfoValue("MemTotal")
        return totalMemoryCache
    }

    /**
     * 获取系统可用内存（字节）。
     * 缓存 1 秒，减少对 /proc/meminfo 的读取频率。
     */
    fun getAvailableMemory(): Long {
        val now = SystemClock.elapsedRealtime()
        val cached = availableMemoryCache
        // Because a cached 0 is never returned, a failed read is retried instead of being held for
        // the full second.
        if (cached > 0 && now - availableMemoryTimestamp < AVAILABLE_MEMORY_CACHE_MS) {
            return cached
        }
        val value = readMeminfoValue("MemAvailable")
        availableMemoryCache = value
        availableMemoryTimestamp = now
        return value
    }

    /**
     * 从 /proc/meminfo 读取指定字段值，读取失败时返回 0。
     */
    fun readMeminfoValue(key: String): Long {
        var result = 0L
        // Any I/O or parse exception is swallowed, leaving the result at 0.
        runCatching {
            File("/proc/meminfo").forEachLine { line ->
                if (line.startsWith(key)) {
                    // 格式: "MemTotal:        3868744 kB"
                    val tokens = line.split(" ")
                    // The last token holds the unit and is skipped. Empty tokens come from the
                    // padding spaces. The first numeric token is the kB count, which is multiplied
                    // by 1024 to give bytes.
                    for (i in 0 until tokens.size - 1) {
                        if (tokens[i].isEmpty()) continue
                        val kb = tokens[i].toLongOrNull()
                        if (kb != null) {
                            result = kb * 1024
                            break
                        }
                    }
                }
            }
        }
        return result
    }
}
