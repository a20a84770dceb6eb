package app.cybeza

import app.voice.room.RtcEngine
import app.voice.room.StringLookupAction
import app.voice.room.LantaRenActionHandler3
import com.solvifen.app.feature.voice.LantaRenActivity

/**
 * Activity-level inputs for opening a room; as with LantaRenDeps3, the generated equals and copy
 * include the activity reference.
 */
internal data class LantaRenActivityDeps(
    val activity: LantaRenActivity,
    val roomId: Int,
    val initialPassword: String?,
    val rtcController: RtcEngine,
    val setHasStartedForegroundService: LantaRenActionHandler3,
    val setRoomIdText: LantaRenActionHandler3,
    val getString2: StringLookupAction,
) {
    /**
     * Prints initialPassword unmasked, so logging this object exposes the password.
     */
    override fun toString(): String =
        "Deps(activity=$activity, roomId=$roomId, initialPassword=$initialPassword" +
            ", rtcController=$rtcController, setHasStartedForegroundService=$setHasStartedForegroundService" +
            ", setRoomIdText=$setRoomIdText, getString2=$getString2)"
}
