/*
 * Maps one argument to a result chosen by an integer selector, so a single class can stand in for
 * many small function values. These include sort keys and ids for VIP levels, privileges, audience
 * members and seats, gift type mapping and status checks, and a seat-state update. Each arm casts
 * p1 to the type it expects, so an argument of the wrong type throws ClassCastException. Selectors
 * with no arm, such as 10 to 12, throw IllegalArgumentException.
 */
package app.vip.center

import android.content.Context
import app.session2.UserSession2
import app.voice.room.GiftType
import app.cybeza.VoiceSessionController
import com.solvifen.app.core.network.model.AudienceMemberDto
import com.solvifen.app.core.network.model.GiftTypeDto
import com.solvifen.app.core.network.model.SeatInfoDto
import com.solvifen.app.core.network.model.VipLevelItemDto
import com.solvifen.app.core.network.model.VipPrivilegeItemDto

// Shared single-argument lambda; the body run is picked by [selector].
class LantaRenLambda(@JvmField val selector: Int) : (Any?) -> Any? {

    override fun invoke(p1: Any?): Any? {
        return when (selector) {
            // Selectors 0, 7 and 26 only check the argument's type, then return a fixed Unit or
            // 0.0.
            0 -> {
                p1 as Int
                Unit
            }
            1 -> {
                // Builds a key such as "3:Gold" from the page's level id and name.
                val level = (p1 as VipLevelPage).level
                "${level.id}:${level.name}"
            }
            2 -> (p1 as VipLevelItemDto).sort
            3 -> (p1 as VipLevelItemDto).id
            4 -> (p1 as VipPrivilegeItemDto).sort
            5 -> (p1 as VipPrivilegeItemDto).id
            6 -> UserSession2.getUserId(p1 as Context)
            7 -> {
                p1 as String
                0.0
            }
            8 -> {
                // Lower values sort first; a host who is also admin gets 0 because is_host is
                // tested first.
                p1 as AudienceMemberDto
                // Sort order: host, admin, active VIP, everyone else
                if (p1.is_host) 0
                else if (p1.is_admin) 1
                else if (p1.user.has_active_vip) 2
                else 3
            }
            9 -> (p1 as AudienceMemberDto).user.user_id
            13 -> {
                val onSeat = p1 as Boolean
                // Acts only on a change, so a repeated true neither emits nor resyncs; isSpeaker
                // is set before the emit, so collectors reading it see the new value.
                if (VoiceSessionController.isSpeaker != onSeat) {
                    VoiceSessionController.isSpeaker = onSeat
                    VoiceSessionController.onSeatState.tryEmit(onSeat)
                    VoiceSessionController.syncAudioSession("sync_on_seat_state")
                }
                Unit
            }
            // Ids with no arm, such as 3, give null.
            14 -> when ((p1 as GiftTypeDto).id) {
                1 -> GiftType.ORDINARY
                2 -> GiftType.GUARDIAN
                4 -> GiftType.VIP
                5 -> GiftType.COUNTRY
                6 -> GiftType.EVENT
                7 -> GiftType.CUSTOM
                8 -> GiftType.LUCKY
                9 -> GiftType.CP
                else -> null
            }
            // Selectors 15 to 17 run the same check: true only for status 1.
            15 -> (p1 as GiftTypeDto).status == 1
            16 -> (p1 as GiftTypeDto).status == 1
            17 -> (p1 as GiftTypeDto).status == 1
            18 -> (p1 as SeatInfoDto).occupied
            // Null when the seat has no user.
            19 -> (p1 as SeatInfoDto).user?.user_id
            // Zero and negative counts give false.
            20 -> (p1 as Int) > 0
            21 -> (p1 as SeatInfoDto).occupied
            22 -> (p1 as SeatInfoDto).user?.user_id
            23 -> (p1 as Int) > 0
            // True for every seat except seat_id 1.
            24 -> (p1 as SeatInfoDto).seat_id != 1
            25 -> {
                // An entry from 2 to 5 gives "2:5"; a non-Int key or value throws
                // ClassCastException.
                val entry = p1 as Map.Entry<*, *>
                val key = entry.key as Int
                val value = entry.value as Int
                "$key:$value"
            }
            26 -> {
                p1 as String
                0.0
            }
            // The default arm of another version (a SeatUpdate copy) stands in LantaRenLambda2.
            else -> throw IllegalArgumentException("selector $selector")
        }
    }
}
