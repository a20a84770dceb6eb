/*
 * Collects the feed's sections while the fragment's view lifecycle is at least STARTED;
 * repeatOnLifecycle cancels collection below that state and restarts it on the next start.
 */
package app.chat2

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

class InitCoroutine(private val host: FeedFragment) {
    suspend fun invoke() {
        val owner = host.viewLifecycleOwner
        StartedCollectorBody(host).let { body ->
            owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                body()
            }
        }
    }
}
