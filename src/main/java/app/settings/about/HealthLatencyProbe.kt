/*
 * Sends the same uncached GET to the server's health endpoint five times, a quarter second apart,
 * and returns one round-trip entry per attempt in order, null for any attempt that threw or got a
 * non-success status.
 */
package app.settings.about

import android.content.Context
import android.os.SystemClock
import app.network.ApiClient
import okhttp3.Request

/**
 * 每 250 ms 打一次 `/health` 取 RTT；单次失败返回 null，不缺省。
 */
private const val HEALTH_PROBE_ATTEMPTS = 5
private const val HEALTH_PROBE_INTERVAL_MS = 250L

suspend fun probeHealthLatencies(context: Context): List<Long?> {
    val client = ApiClient.createHttpClient(context, 5L, 5L, 5L, 6L)
        .newBuilder().cache(null).build()

    val baseUrl = ApiClient.BASE_URL
        .removeSuffix("/")
        .removeSuffix("/api/v1")
    val request = Request.Builder()
        .url("$baseUrl/health")
        .header("Cache-Control", "no-cache")
        .build()

    return buildList(HEALTH_PROBE_ATTEMPTS) {
        repeat(HEALTH_PROBE_ATTEMPTS) { index ->
            if (index > 0) kotlinx.coroutines.delay(HEALTH_PROBE_INTERVAL_MS)
            add(
                runCatching {
                    val startedAt = SystemClock.elapsedRealtime()
                    // execute blocks, so callers must run this off the main thread; timing stops
                    // when the response headers arrive because the body is never read.
                    client.newCall(request).execute().use { response ->
                        if (!response.isSuccessful) return@use null
                        SystemClock.elapsedRealtime() - startedAt
                    }
                }.getOrNull(),
            )
        }
    }
}
