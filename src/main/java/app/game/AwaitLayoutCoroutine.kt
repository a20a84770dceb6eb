/*
 * Waits until the session's game view has a size. A view that is already sized passes straight
 * through. Otherwise a global layout listener, a cancellation handler and a posted runnable are
 * attached to a cancellable suspension.
 */
package app.game

import callbacks.CancelHandler
import kotlinx.coroutines.suspendCancellableCoroutine
import runnables.PostedRunnable
import kotlin.coroutines.resume

internal class AwaitLayoutCoroutine(
    private val owner: CardGameSession
) {
    // Suspends until the game view has a non-empty size.
    suspend operator fun invoke() {
        val d1 = owner.gameRectView
        d1.takeIf { it.width > 0 && it.height > 0 } ?: suspendCancellableCoroutine { cont ->
            val d = CachedFamilyState(owner, cont)
            // If the listener cannot be registered, the continuation is resumed at once so the
            // caller is not left suspended.
            try { d1.viewTreeObserver.addOnGlobalLayoutListener(d) } catch (e: Exception) { if (cont.isActive) cont.resume(Unit) }
            cont.invokeOnCancellation(CancelHandler(owner, 1, d))
            try { d1.post(PostedRunnable(owner, 6)) } catch (_: Exception) { }
        }
    }
}
