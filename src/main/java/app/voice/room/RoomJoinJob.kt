/*
 * Plays a room's event effect through the activity's effect player, with player events written to
 * the event log by SvgaEffectHandler mode 0.
 */
package app.voice.room

import com.solvifen.app.feature.voice.LantaRenActivity

suspend fun roomJoinJob(
    activity: LantaRenActivity,
    roomId: Int,
    eventType: String
) {
    activity.effectPlayer.play(
        roomId = roomId,
        eventType = eventType,
        isEnabled = LantaRenCallback(activity, 28),
        findTarget = LantaRenAction(activity, 9),
        onEvent = SvgaEffectHandler(0)
    )
}
