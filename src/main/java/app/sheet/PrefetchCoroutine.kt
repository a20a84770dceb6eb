package app.sheet

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.util.concurrent.Semaphore

/** Preloads every URL with at most three at a time, then marks the prefetch as done. */
suspend fun CoroutineScope.prefetchUrls(urls: List<String>, context: Context) {
    // Only three preloads run at once, and the others wait for a free permit.
    val semaphore = Semaphore(3)
    val jobs = urls.map { url ->
        launch {
            semaphore.acquire()
            try {
                // The permit is released in finally, so a failing preload never holds a slot.
                BubbleView.preloadEmoji(context, url)
            } finally {
                semaphore.release()
            }
        }
    }
    for (job in jobs) {
        // A failed job doesn't stop the remaining ones.
        try {
            job.join()
        } catch (_: Exception) {
        }
    }
    // This is set only after every job has finished, including the failed ones.
    BubbleView.prefetchDone = true
}
