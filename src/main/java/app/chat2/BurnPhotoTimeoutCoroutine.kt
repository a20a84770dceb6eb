/*
 * Waits 20 seconds, then calls finishAfterTimeout on the preview activity; cancelling the
 * coroutine before then prevents it.
 */
package app.chat2

import com.solvifen.app.feature.main.BurnPhotoPreviewActivity
import kotlinx.coroutines.delay

class BurnPhotoTimeoutCoroutine(private val activity: BurnPhotoPreviewActivity) {
    suspend fun invoke() {
        delay(20000)
        activity.finishAfterTimeout()
    }
}
