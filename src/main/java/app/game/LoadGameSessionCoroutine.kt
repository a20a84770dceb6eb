/*
 * Loads a game into the manager's container. The SDK is initialised when needed, the game is
 * loaded with a fresh event listener, and its view replaces the container's children at full size.
 * The game is then started between two runnables posted to the view, and the result reports
 * whether the second post was queued.
 */
package app.game

import android.widget.FrameLayout
import app.image.webp.DispatchRunnable
import kotlinx.coroutines.CoroutineScope
import tech.renlefen.mgp.core.SudMGP

internal class LoadGameSessionCoroutine(
    private val owner: SudGameManager,
    private val appId: String,
    private val userId: String,
    private val refresh: Boolean,
    private val gameCode: String,
    private val slot: Int,
    private val token: String,
    private val sessionId: Long,
    private val extra: String
) {
    suspend operator fun invoke(scope: CoroutineScope): Boolean {
        val a = owner
        a.trimMemory()
        val key = SudGameManager.buildKey(appId, userId, refresh)
        val fallbackKey = SudGameManager.buildKey(appId, userId, false)
        // Initialisation is skipped when the stored key already matches. It is also skipped on
        // refresh when the stored key matches the non-refresh form. Otherwise the stored key
        // records the flag that initSdkWithRetry returns.
        if (a.lastKey != key && !(refresh && a.lastKey == fallbackKey)) {
            a.lastKey = SudGameManager.buildKey(appId, userId, SudGameManager.initSdkWithRetry(a, appId, userId, refresh))
        }
        val l = GameEventListener(a, slot)
        val fstapp = SudMGP.loadMG(a.activity, gameCode, slot.toString(), token, sessionId, extra, l)
        a.sudApi = fstapp
        val view = fstapp.gameView!!
        a.gameViewContainer.apply { removeAllViews(); addView(view, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)) }
        runCatching { SudGameManager.fixSurfaceOrder(view) }
        view.post(DispatchRunnable(a, 20, view))
        runCatching { fstapp.startMG() }
        return view.post(DispatchRunnable(a, fstapp, scope, 21))
    }
}
