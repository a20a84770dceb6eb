package app.badge2

import android.graphics.RectF
import app.availability.AvailabilityChecker
import app.network2.NetworkMonitor
import cybeza.Person
import app.roomstate.JoinedRoomState
import app.theme.BadgeTheme
import app.lanrerel.ArenaStageLayout
import app.lantaren.chat.LantaRenChatUserPresentation
import app.cybeza.VoiceSessionController

/**
 * The kinds of [DispatchFunction] that another version built (1-3, 7, 10, 11, 12, 16, 26): gradients over that
 * version's palettes (AvatarPalette.primaryStops/secondaryStops), an arena stage layout, a
 * badge theme, an availability check, a chat user's id pair, a person copy and the voice session's foreground
 * report, each naming classes or members that only that version has. No file constructs these kinds (the build's
 * files construct 4 and 5). Kept out of the build, under its own name so the two never meet.
 */
class DispatchFunction2(private val kind: Int) : (Any?) -> Any? {
    override fun invoke(arg: Any?): Any? {
        return when (kind) {
            // Kinds 0 to 3 build a vertical gradient from the top edge (0,0) to the bottom edge
            // (0,1) of the rect.
            1 -> GradientFactory.linearGradientAt(arg as RectF, 0f, 0f, 0f, 1f, AvatarPalette.primaryStops)
            2 -> GradientFactory.linearGradientAt(arg as RectF, 0f, 0f, 0f, 1f, AvatarPalette.secondaryStops)
            3 -> GradientFactory.linearGradientAt(arg as RectF, 0f, 0f, 0f, 1f, AvatarPalette.secondaryStops)
            7 -> {
                val layout = arg as ArenaStageLayout
                Unit
            }
            10 -> {
                val theme = arg as BadgeTheme
                Unit
            }
            11 -> {
                val enabled = arg as Boolean
                AvailabilityChecker.checkAvailability()
                Unit
            }
            12 -> {
                val user = arg as LantaRenChatUserPresentation
                user.id to user
            }
            16 -> {
                val entry = arg as Person
                Person.copy(entry, null, false, 1)
            }
            26 -> {
                // Each step sits in its own runCatching, so a failed network refresh does not stop
                // the foreground report.
                val foreground = arg as Boolean
                if (foreground) {
                    runCatching { NetworkMonitor.INSTANCE.refresh() }
                    runCatching {
                        val session = VoiceSessionController.session
                        if (session != null) {
                            val roomId = VoiceSessionController.roomId
                            val userId = VoiceSessionController.userId
                            // The event is reported only with positive room and user ids and a
                            // session that is not stopped.
                            if (roomId > 0 && userId > 0 && !VoiceSessionController.stopped) {
                                // Only report when the joined room still matches the active session
                                val sameRoom = synchronized(JoinedRoomState.lock) {
                                    // Both ids are read under the same lock, so they are compared
                                    // as one consistent pair.
                                    JoinedRoomState.roomId == roomId && JoinedRoomState.userId == userId
                                }
                                if (sameRoom) {
                                    session.reportEvent("app_process_foreground")
                                }
                            }
                        }
                    }
                }
                Unit
            }
            else -> null
        }
    }
}
