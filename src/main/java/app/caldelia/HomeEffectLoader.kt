/*
 * Wears or removes a home effect and copies the server's reply into LookViewModel. The returned id
 * (0 when the reply has none) decides the selection. A missing user or any exception only emits
 * the error message.
 */
package app.caldelia

import android.os.SystemClock
import app.session2.UserSession2

internal suspend fun LookViewModel.HomeEffectLoader(item: HomeEffectItem) {
    try {
        val userId = UserSession2.getUserId(getApplication())
        if (userId == null) {
            emitLoadError()
            return
        }
        // Picking the item that is already selected clears it (id 0).
        val extraId = if (item.isSelected) 0 else item.effectId
        val response = client.loadHomeEffectProfile(extraId)
        effectId = response.homeEffect?.id ?: 0
        effectReady = true
        homeEffectsPending = false
        ProfileRepository.clear()
        ProfileCache.setHomeEffectId(userId, effectId)
        // The id, flags and per-user cache are updated even when the list isn't loaded; only the
        // redraw is skipped.
        val current = homeEffectState.value as? LoadSuccess ?: return
        val updated = current.items.map { list ->
            list.copy(isSelected = list.effectId == effectId)
        }
        _homeEffectState.value = LoadSuccess(SystemClock.uptimeMillis(), updated)
    } catch (e: Exception) {
        emitLoadError()
    }
}
