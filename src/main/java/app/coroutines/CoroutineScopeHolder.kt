package app.coroutines

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/** Exposes a [CoroutineScope] as an [AutoCloseable]; closing cancels its [Job]. */
internal class CoroutineScopeHolder(coroutineContext: CoroutineContext) : AutoCloseable, CoroutineScope {
    override val coroutineContext: CoroutineContext = coroutineContext

    /**
     * Does nothing if the context has no Job.
     */
    override fun close() {
        coroutineContext[Job]?.cancel()
    }
}
