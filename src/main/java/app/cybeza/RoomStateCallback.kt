/*
 * Adapts LantaRenDeps callbacks to a generic one-argument function: each instance keeps an
 * ObjectPool and a fixed index, and each call casts the pool's target to LantaRenDeps, casts the
 * argument to the type that index's method takes and forwards it.
 */
package app.cybeza

import com.solvifen.app.core.network.model.EntertainmentGameStateDto
import com.solvifen.app.core.network.model.LantaRenStateDto
import roomstate.ObjectPool
import app.voice.room.LantaRenEntry

/** Forwards a one-argument call to the [LantaRenDeps] callback selected by [index]. */
class RoomStateCallback(private val holder: ObjectPool, private val index: Int) : (Any?) -> Any? {
    override fun invoke(arg: Any?): Any? {
        val t = holder.target as LantaRenDeps
        // Any index above 15, or below 0, reaches setRoomOwnerUserId.
        return when (index) {
            0 -> t.getString(arg as Int)
            1 -> t.setIsCurrentUserHost(arg as Boolean)
            2 -> t.setRoomHasPassword(arg as Boolean)
            3 -> t.setIsChatMutedInRoom(arg as Boolean)
            4 -> t.setCurrentUserDisplayName(arg as String?)
            5 -> t.setCurrentUserAvatarUrl(arg as String?)
            6 -> t.setCurrentUserPrivilege(arg as Int)
            7 -> t.refreshEntertainmentGameUiForPrivilegeChange(arg as Int)
            8 -> t.setLastRoomId(arg as Int)
            // Besides setLastUserId, the id is copied into LantaRenEntry.unusedCounterO under
            // stateLock; the branch then yields Unit.
            9 -> { val v = arg as Int; t.setLastUserId(v); synchronized(LantaRenEntry.stateLock) { LantaRenEntry.unusedCounterO = v }; Unit }
            10 -> t.primeEntertainmentGameState(arg as EntertainmentGameStateDto?)
            11 -> t.setCurrentVoiceBgId(arg as Int?)
            12 -> t.onCoverUrlResolved(arg as String?)
            13 -> t.setCurrentSeatRows(arg as Int)
            14 -> t.renderBattleState(arg as LantaRenStateDto)
            15 -> t.updateCurrentSeatForceMuted(arg as List<*>)
            else -> t.setRoomOwnerUserId(arg as Int?)
        }
    }
}
