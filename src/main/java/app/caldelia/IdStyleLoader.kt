/*
 * Applies a tapped ID style through client.loadIdStyleProfile and stores the server's answer in
 * idStyleId, or 0 when the reply carries none. A missing user id or any thrown exception only
 * emits the error message and leaves every list state as it was.
 */
package app.caldelia

import android.os.SystemClock
import app.session2.UserSession2

internal suspend fun LookViewModel.IdStyleLoader(item: IdStyleItem) {
    try {
        val userId = UserSession2.getUserId(getApplication())
        if (userId == null) {
            emitLoadError()
            return
        }
        // Picking the item that is already selected clears it (id 0).
        val extraId = if (item.isSelected) 0 else item.effectId
        val response = client.loadIdStyleProfile(extraId)
        idStyleId = response.idStyle?.id ?: 0
        idStyleReady = true
        idStyleLoading = false
        ProfileRepository.clear()
        ProfileCache.setIdStyleId(userId, idStyleId)
        val current = idStyleState.value as? LoadSuccess ?: return
        // Example: tapping unselected item 4 sends 4, and if the server replies 4, only that item
        // is marked selected.
        val updated = current.items.map { list ->
            list.copy(isSelected = list.effectId == idStyleId)
        }
        _idStyleState.value = LoadSuccess(SystemClock.uptimeMillis(), updated)
    } catch (e: Exception) {
        emitLoadError()
    }
}
