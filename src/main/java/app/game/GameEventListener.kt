/*
 * Receives the game SDK's callbacks for one slot and maps them onto SudGameManager's shared flags,
 * notification queue and listeners. onGameStarted drains notifications queued under owner.lock,
 * and onGameDestroyed clears them. Config and view-info requests are answered through the handle
 * with JSON built from the game view's rectangle. When the view is still unsized, the answer waits
 * for layout.
 */
package app.game

import android.os.Build
import kotlinx.coroutines.launch
import tech.renlefen.mgp.core.ISudFSMMG
import tech.renlefen.mgp.core.ISudFSMStateHandle

internal class GameEventListener(
    private val owner: SudGameManager,
    private val index: Int
) : ISudFSMMG {
    override fun onExpireCode(handle: ISudFSMStateHandle?, code: String?) { SudGameManager.scope.launch { ExpireCodeRetryCoroutine(owner, index, handle)() } }
    override fun onGameDestroyed() {
        owner.sdkInitialized = false
        owner.viewReady = false
        owner.gameStarted = false
        // Notifications still queued are discarded under the same lock that onGameStarted uses to
        // drain them.
        synchronized(owner.lock) { owner.pendingNotifications.clear() }
    }
    override fun onGameLoadingProgress(stage: Int, step: Int, percent: Int) {
        // The view is marked ready only once, at stage 2 or later with at least 80 percent loaded,
        // and memory is trimmed at that moment.
        if (stage >= 2 && percent >= 80 && !owner.viewReady) {
            owner.viewReady = true
            owner.trimMemory()
        }
    }
    override fun onGameLog(message: String?) {}
    override fun onGameStarted() {
        owner.sdkInitialized = true
        if (!owner.gameStarted) { owner.gameStarted = true; owner.trimMemory() }
        val pending = ArrayList<Pair<String?, String?>>(8)
        // The queue is copied out inside the lock and sent outside it, so no SDK call runs while
        // owner.lock is held. A failure in one send does not stop the others.
        synchronized(owner.lock) { while (owner.pendingNotifications.isNotEmpty()) pending.add(owner.pendingNotifications.removeFirst()) }
        if (pending.isEmpty()) return
        pending.forEach { (k, v) -> runCatching { owner.sudApi?.notifyStateChange(k, v, null) } }
    }
    override fun onGameStateChange(handle: ISudFSMStateHandle?, key: String?, value: String?) {
        owner.eventListener.invoke(key, value)
        handle?.success("{}")
    }
    override fun onGetGameCfg(handle: ISudFSMStateHandle?, cfg: String?) {
        handle?.let {
            val rotation = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) owner.activity.display?.rotation ?: 0 else @Suppress("DEPRECATION") owner.activity.windowManager.defaultDisplay.rotation
            // Rotations 0 to 3 pass through unchanged; any other value falls back to 0.
            val screenDirection = when (rotation) { 0 -> 0; 1 -> 1; 2 -> 2; 3 -> 3; else -> 0 }
            val json = owner.buildViewRectJson().trim()
            // When the rect JSON is an object, its closing brace is dropped and the direction,
            // orientation and UI fields are appended. Otherwise those fields make up the whole
            // body.
            val body = if (json.startsWith("{") && json.endsWith("}")) {
                json.dropLast(1) + ",\"screen_direction\":$screenDirection,\"orientation\":\"portrait\",\"ui\":{\"game_selected_tips\":{\"hide\":true},\"ping\":{\"hide\":true},\"level\":{\"hide\":false},\"version\":{\"hide\":true},\"lobby_players\":{\"custom\":true,\"hide\":false},\"join_btn\":{\"custom\":true,\"hide\":false},\"cancel_join_btn\":{\"custom\":true,\"hide\":false},\"ready_btn\":{\"custom\":true,\"hide\":false},\"cancel_ready_btn\":{\"custom\":true,\"hide\":false},\"start_btn\":{\"custom\":true,\"hide\":false}}}"
            } else {
                "{\"screen_direction\":$screenDirection,\"orientation\":\"portrait\",\"ui\":{\"game_selected_tips\":{\"hide\":true},\"ping\":{\"hide\":true},\"level\":{\"hide\":false},\"version\":{\"hide\":true},\"lobby_players\":{\"custom\":true,\"hide\":false},\"join_btn\":{\"custom\":true,\"hide\":false},\"cancel_join_btn\":{\"custom\":true,\"hide\":false},\"ready_btn\":{\"custom\":true,\"hide\":false},\"cancel_ready_btn\":{\"custom\":true,\"hide\":false},\"start_btn\":{\"custom\":true,\"hide\":false}}}"
            }
            it.success(body)
        }
    }
    override fun onGetGameViewInfo(handle: ISudFSMStateHandle?, param: String?) {
        val a = owner; val d = a.gameRectView
        handle?.let { h ->
            try { if (d.width > 0 && d.height > 0) { h.success(a.buildViewRectJson()); return } } catch (_: Exception) { }
            try { a.layoutListener?.let { d.viewTreeObserver?.removeOnGlobalLayoutListener(it) } } catch (_: Exception) { }
            val l = AutoScrollHandle(a, h)
            a.layoutListener = l
            try { d.viewTreeObserver.addOnGlobalLayoutListener(l) } catch (_: Exception) { try { h.success(a.buildViewRectJson()) } catch (_: Exception) { } }
        }
    }
    override fun onPlayerStateChange(handle: ISudFSMStateHandle?, playerId: String?, key: String?, value: String?) {
        owner.config.invoke(playerId, key, value)
        handle?.success("{}")
    }
}
