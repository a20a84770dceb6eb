/*
 * Takes queued entries from loader one at a time, skips them while cache returns false, and stops
 * once scope is no longer active. Each remaining animation URL is routed by its file extension. A
 * .mp4 URL goes to a PlayerStartTask posted on the container. A .svga URL, or one with any other
 * extension, goes to postAndAwait.
 */
package app.cache2

import kotlinx.coroutines.isActive
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import java.util.Locale
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.jvm.internal.Ref.ObjectRef

suspend fun SvgaManager.queueLoop(scope: CoroutineScope) {
    for (next in loader) {
        if (!scope.isActive) return
        if (!cache.invoke()) continue
        // The flag is read again right before the event is handled.
        if (!cache.invoke()) continue
        synchronized(lock) {
            // The user id leaves loadingKeys under lock before the URL is checked, so an entry
            // with a blank URL is still removed.
            loadingKeys.remove(next.userId)
        }
        val rawUrl = next.animationUrl.trim().toString()
        if (rawUrl.isBlank()) continue
        // Locale.ROOT keeps the extension match independent of the device language.
        val lowered = rawUrl.lowercase(Locale.ROOT)
        when {
            lowered.endsWith(".svga") -> {
                postAndAwait(rawUrl, next.coverUrl)
            }
            lowered.endsWith(".mp4") -> {
                // Suspends until the posted player task resumes the continuation.
                suspendCoroutineUninterceptedOrReturn<Any?> { continuation ->
                    val cont = CancellableContinuationImpl(1, continuation.intercepted())
                    cont.v()
                    // PlayerStartTask and ErrorPoster receive the same three references, so each
                    // sees whatever the other stores in them.
                    val pendingView = ObjectRef()
                    val timeoutRef = ObjectRef()
                    val svgaMarkerRef = ObjectRef()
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
                    cont.x(
                        ErrorPoster(
                            this,
                            pendingView,
                            timeoutRef,
                            svgaMarkerRef
                        )
                    )
                    cont.u()
                }
            }
            else -> {
                postAndAwait(rawUrl, next.coverUrl)
            }
        }
    }
}
