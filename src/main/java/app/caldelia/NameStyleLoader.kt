package app.caldelia

import android.os.SystemClock
import app.badge.ProfileRepository
import app.session2.UserSession2
import app.util5.PathParser

/**
 * Wears the tapped name style (the worn one is taken off) and redraws the selection. A missing
 * user or an exception only emits the error message.
 */
internal suspend inline fun LookViewModel.NameStyleLoader(item: CaldeLiaNameStyleItem) {
    try {
        val userId = UserSession2.getUserId(getApplication())
        if (userId == null) {
            emitLoadError()
            return
        }
        // Picking the item that is already selected clears it (id 0).
        val extraId = if (item.isSelected) 0 else item.id
        val response = client.updateNameStyle(extraId)
        // A null name style maps to 0, so after a clear no item matches and none is marked
        // selected.
        nameStyleId = response.nameStyle?.id ?: 0
        nameStyleReady = true
        nameStyleLoading = false
        ProfileRepository.clear()
        PathParser.markSelectedNameStyle(userId, nameStyleId)
        val current = nameStyleState.value as? LoadSuccess ?: return
        val updated = current.items.map { list ->
            list.copy(isSelected = list.id == nameStyleId)
        }
        // Re-emitted with a new timestamp so that observers redraw the selection.
        _nameStyleState.value = LoadSuccess(SystemClock.uptimeMillis(), updated)
    } catch (e: Exception) {
        emitLoadError()
    }
}
