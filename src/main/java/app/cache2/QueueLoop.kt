package app.cache2

import he.B_2
import he.l_2
import he.z_2
import java.util.Locale
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.jvm.internal.G_2

suspend fun SvgaManager.queueLoop(scope: z_2) {
    for (next in loader) {
        // Stops the whole loop once the scope is no longer active.
        if (!B_2.s(scope)) return
        if (!cache.invoke()) continue
        // The flag is read again right before the event is handled.
        if (!cache.invoke()) continue
        synchronized(lock) {
            // Removing the user lets the same user be queued again while this item plays.
            loadingKeys.remove(next.userId)
        }
        val rawUrl = next.animationUrl.trim().toString()
        // Blank urls are skipped without waiting.
        if (rawUrl.isBlank()) continue
        val lowered = rawUrl.lowercase(Locale.ROOT)
        when {
            // Suffix match ignores case and query strings are not stripped, so other urls fall to
            // the default branch.
            lowered.endsWith(".svga") -> {
                postAndAwait(rawUrl, next.coverUrl)
            }
            lowered.endsWith(".mp4") -> {
                // Suspends until the posted player task resumes the continuation.
                suspendCoroutineUninterceptedOrReturn<Any?> { continuation ->
                    val cont = l_2(1, continuation.intercepted())
                    cont.v()
                    val pendingView = G_2()
                    val timeoutRef = G_2()
                    val svgaMarkerRef = G_2()
                    container.post(
                        PlayerStartTask(
                            this,
                            cont,
                            timeoutRef,
                            svgaMarkerRef,
                            rawUrl,
                            pendingView
                        )
                    )
                    // If the continuation is cancelled or fails, cleanup is posted with the same
                    // refs the start task uses.
                    cont.x(
                        ErrorPoster(
                            this,
                            pendingView,
                            timeoutRef,
                            svgaMarkerRef
                        )
                    )
                    // Returns the suspend marker or an immediate result.
                    cont.u()
                }
            }
            else -> {
                postAndAwait(rawUrl, next.coverUrl)
            }
        }
    }
}
