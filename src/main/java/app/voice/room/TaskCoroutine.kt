/*
 * Suspend helpers that each run one network, storage or repository operation and shape its result
 * for callers. Seat invite and take-down calls to the room API return InviteState records. The
 * lock helper runs a block under SegmentHolder's mutex. The store read turns failures into a
 * ReadFailure instead of throwing.
 */
package app.voice.room

import android.os.SystemClock
import app.batch.flushBatch
import app.network.ApiClient
import app.voice.profile.VoiceProfileTool
import app.storage.SegmentHolder
import app.store.ReadFailure
import app.store.StoreReader
import app.store.StoreState
import app.util3.ImageLoaderHolder
import app.lantaren.ChatInputHolder
import app.lantaren.InviteState
import app.voice.profile.Seat
import app.withdraw.WithdrawViewModel
import com.solvifen.app.R
import com.solvifen.app.core.network.model.SeatLayoutDto
import com.solvifen.app.core.network.model.WithdrawAccountCreateRequestDto
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun SheetOwner.inviteSeatTask(targetUserId: Int): InviteState {
            val response = ApiClient.lantaRenApi()
                .inviteSeatUser(roomId, targetUserId, seatNo, operatorId)
            // A missing, non-numeric or non-positive expires_in falls back to 180 seconds, so 0 or
            // -5 gives 180, while 60.9 truncates to 60.
            val inviteTtl = (response["expires_in"] as? Number)
                ?.toInt()
                ?.takeIf { it > 0 } ?: 180
            return InviteState(
                kind = VoiceProfileTool.INVITE,
                acceptedAtMs = SystemClock.elapsedRealtime(),
                targetUserId = targetUserId,
                ttlSeconds = inviteTtl
            )
        }

suspend fun SheetOwner.takeDownSeatTask(blocker: Seat): InviteState {
            val layout: SeatLayoutDto = ApiClient.lantaRenApi().leaveSeat(roomId, blocker.index, operatorId, seatNo)
            // Pushes the seat list returned by the server to the registered callback, if any,
            // before the result is built.
            ChatInputHolder.seatCallback?.invoke(roomId, layout.seats)
            return InviteState(
                kind = VoiceProfileTool.TAKE_DOWN,
                acceptedAtMs = 0L,
                targetUserId = 0,
                ttlSeconds = 180
            )
        }

suspend fun <R> SegmentHolder.runLocked(block: suspend () -> R) =
        withMutex(false) {
            block()
        }

suspend fun ImageLoaderHolder.flushMessages(messages: ArrayList<*>) {
        flushBatch(this, messages)
    }

suspend fun StoreReader.acquireRequestTask(): Pair<StoreState, Boolean> {
        val state: StoreState = try {
            readState(true)
        } catch (error: Throwable) {
            // Read errors come back as a state tagged with the coordinator's current version, and
            // the Boolean is true in both cases.
            ReadFailure(error, coordinator.currentVersion())
        }
        return state to true
    }

suspend fun WithdrawViewModel.createWithdrawAccountTask(
        body: WithdrawAccountCreateRequestDto
    ) = repository.createAccount(body)
