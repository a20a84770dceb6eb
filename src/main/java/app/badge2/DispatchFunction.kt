package app.badge2

import android.graphics.RectF
import app.availability.AvailabilityChecker
import app.network2.NetworkMonitor
import cybeza.Person
import app.roomstate.JoinedRoomState
import app.search.SearchUserModel
import app.theme.BadgeTheme
import app.lanrerel.ArenaStageLayout
import app.lantaren.chat.LantaRenChatUserPresentation
import app.media.support.AudioMixingManager
import app.cybeza.VoiceSessionController
import com.solvifen.app.core.network.model.AudienceMemberDto
import com.solvifen.app.core.network.model.AudienceUserProfileDto
import com.solvifen.app.core.network.model.MiroLixAgencyDto
import com.solvifen.app.core.network.model.MiroLixHistoryItemDto
import com.solvifen.app.core.network.model.SystemNotificationItemDto

/**
 * The kind chosen at construction picks one branch. arg is cast to that branch's type, so an
 * argument of any other type throws ClassCastException.
 */
class DispatchFunction(private val kind: Int) : (Any?) -> Any? {
    override fun invoke(arg: Any?): Any? {
        return when (kind) {
            // Kinds 0 to 3 build a vertical gradient from the top edge (0,0) to the bottom edge
            // (0,1) of the rect.
            0 -> GradientFactory.linearGradientAt(arg as RectF, 0f, 0f, 0f, 1f, ArcGradients.stops)
            1 -> GradientFactory.linearGradientAt(arg as RectF, 0f, 0f, 0f, 1f, AvatarPalette.primaryStops)
            2 -> GradientFactory.linearGradientAt(arg as RectF, 0f, 0f, 0f, 1f, AvatarPalette.secondaryStops)
            3 -> GradientFactory.linearGradientAt(arg as RectF, 0f, 0f, 0f, 1f, AvatarPalette.secondaryStops)
            4 -> {
                val intValue = arg as Int
                AudioMixingManager.seekTo(intValue)
                Unit
            }
            5 -> {
                val intValue = arg as Int
                AudioMixingManager.setVolume(intValue)
                Unit
            }
            6 -> {
                val intValue = arg as Int
                // Unlike the other branches that do nothing, this one returns null rather than
                // Unit.
                return null
            }
            7 -> {
                val layout = arg as ArenaStageLayout
                Unit
            }
            8 -> {
                // The key must be a String. Example: ("mode", "") gives "mode=<empty>" and ("id",
                // null) gives "id=<null>".
                val entry = arg as Map.Entry<*, *>
                val key = entry.key as String
                val raw = entry.value
                "$key=" + when (raw) {
                    null -> "<null>"
                    is CharSequence -> raw.ifEmpty { "<empty>" }
                    else -> raw.toString()
                }
            }
            9 -> {
                val ordinal = arg as Int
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
            13 -> {
                // Only the first element is read. It must be a Number, and the result is true when
                // it is above zero.
                val counts = arg as Pair<*, *>
                ((counts.first as Number)).toInt() > 0
            }
            14 -> {
                val tab = arg as Int
                Unit
            }
            15 -> {
                val tab = arg as Int
                Unit
            }
            16 -> {
                val entry = arg as Person
                Person.copy(entry, null, false, 1)
            }
            17 -> {
                val member = arg as AudienceMemberDto
                (!member.is_host && !member.is_admin)
            }
            18 -> {
                val member = arg as AudienceMemberDto
                member.user
            }
            19 -> {
                val user = arg as AudienceUserProfileDto
                (!user.is_mysterious_in_room)
            }
            20 -> {
                val tab = arg as Int
                Unit
            }
            21 -> {
                val tab = arg as Boolean
                Unit
            }
            22 -> {
                val tab = arg as Int
                Unit
            }
            23 -> {
                val tab = arg as Int
                Unit
            }
            24 -> {
                val agency = arg as MiroLixAgencyDto
                Unit
            }
            25 -> {
                val item = arg as MiroLixHistoryItemDto
                Unit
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
            27 -> {
                val user = arg as SearchUserModel
                emptyList<Any>()
            }
            28 -> {
                val item = arg as SystemNotificationItemDto
                // Example: 1700000000 becomes 1700000000000. A value already in milliseconds, such
                // as 1700000000000, is kept.
                val createdAt = item.created_at
                // Values below 1e10 are taken as seconds and converted to milliseconds
                if (createdAt < 10000000000L) createdAt * 1000L else createdAt
            }
            else -> {
                // Every kind above 28 or below 0 lands here and expects a
                // SystemNotificationItemDto.
                val item = arg as SystemNotificationItemDto
                item.id
            }
        }
    }
}
