package app.media.loader

import android.graphics.BitmapFactory
import android.os.Handler
import android.os.SystemClock
import app.cache.CacheEntry
import app.entries.EntryStore
import app.image.ImageDelivery
import java.net.HttpURLConnection
import java.net.URL

/**
 * The tasks of another version that shared MediaTask's types: storing a cache entry (4, an EntryStore) and downloading a
 * bitmap for an ImageDelivery (0). The classes they name stand nowhere and nothing builds these types. Kept out of the
 * build, under its own name so the two never meet.
 */
class MediaTask2(
    @JvmField val primary: Any?,
    @JvmField val payload: Any?,
    @JvmField val secondary: Any?,
    @JvmField val handler: Any?,
    @JvmField val taskType: Int,
) : Runnable {

    @Suppress("UNCHECKED_CAST")
    override fun run() {
        when (taskType) {
            4 -> {
                // The timestamp is taken before the entry is stored, so it marks when this task
                // began.
                val start = SystemClock.elapsedRealtime()
                val store = primary as EntryStore
                val label = secondary as String
                val extra = handler as String
                val key = payload as String
                // An existing entry under the same key is replaced.
                store.entries[key] = CacheEntry(key, label, extra, start)
                EntryStore.save(store)
            }
            0 -> {
                val urlString = payload as String
                // A non-HTTP URL yields null here and the task does nothing.
                val connection = URL(urlString).openConnection() as? HttpURLConnection
                if (connection != null) {
                    try {
                        // 20000 ms caps only the connect; reads have no timeout set here.
                        connection.connectTimeout = 20000
                        connection.requestMethod = "GET"
                        connection.connect()
                        connection.inputStream.use { inputStream ->
                            val bitmap = BitmapFactory.decodeStream(inputStream)
                            // Undecodable data gives a null bitmap, and nothing is delivered.
                            if (bitmap != null) {
                                val resultHandler = handler as Handler
                                resultHandler.post(ImageDelivery(bitmap, 3, this@MediaTask2))
                            }
                        }
                    } catch (e: Exception) {
                        // Failures are only logged; no result is posted.
                        e.printStackTrace()
                    } finally {
                        try {
                            // Disconnect errors are ignored so they cannot mask the outcome above.
                            connection.disconnect()
                        } catch (ignored: Throwable) {
                        }
                    }
                }
            }
        }
    }
}
