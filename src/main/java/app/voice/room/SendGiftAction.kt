/*
 * Sends the chosen gift from the gift sheet on an IO thread. On success it updates the sender's
 * diamond balance, notifies the parent fragment, posts a combo overlay for combo gifts and
 * dismisses the sheet. Failures show a toast, and some also reload the gift list. Cancellation is
 * rethrown. The sending flag is always cleared, and the buttons are re-enabled while a view
 * exists.
 */
package app.voice.room

import android.content.Context
import android.os.Bundle
import android.widget.Toast
import app.bootstrap.VoiceChatUtils
import com.solvifen.app.R
import com.solvifen.app.core.network.model.GiftCatalogItemDto
import com.solvifen.app.core.network.model.SendGiftRequestDto
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun GiftBottomSheet.run(gift: GiftCatalogItemDto, targetUserId: Int?, ctx: Context) {
    val spec = buildSpec(sheet = this, gift = gift, targetUserId = targetUserId)
    try {
        val response = withContext(Dispatchers.IO) {
            sendGiftCall(sheet = this@run, dto = SendGiftRequestDto(
                gift_id = gift.gift_id,
                quantity = quantity,
                target_mode = targetMode,
                target_user_id = spec.targetUserId,
                target_user_ids = spec.targetUserIds,
                client_req_id = spec.clientReqId,
                require_target_present = spec.requireTargetPresent,
            ))
        }

        updateBalance(response.sender_balance_diamonds)
        // A failure while delivering the result is swallowed, so the overlay and dismissal still
        // run.
        runCatching {
            val payload = Bundle().apply { putInt("room_id", roomId) }
            parentFragmentManager.setFragmentResult("LantaRenGiftBottomSheet.RESULT_KEY_GIFT_SENT", payload)
        }

        if (gift.is_combo) {
            postGiftOverlay(gift = gift)
        }

        dismissSheet()
    } catch (cancel: CancellationException) {
        throw cancel
    } catch (ex: Exception) {
        // Only an HttpException whose a equals 409 takes this branch; it never reaches showError.
        if (ex is retrofit2.HttpException && ex.a == 409) {
            runCatching {
                Toast.makeText(ctx, ctx.getString(R.string.uimr_invalid_request), Toast.LENGTH_SHORT).show()
            }
            if (!allowMissingTarget) {
                // Invalidate the cached gift list before reloading it: resetting the load
                // timestamp to zero marks the cached gift list as stale for the reload.
                AudioState.lastSyncTime = 0L
                runCatching { reloadGifts() }
            }
        } else if (!showError(ex)) {
            runCatching {
                val parsed = VoiceChatUtils.parseHttpException(ex)
                val message = VoiceChatUtils.describeApiError(ctx, parsed) ?: (ex.message ?: ctx.getString(R.string.generic_restore_error))
                Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show()
            }
        }
    } finally {
        sending = false
        // The send buttons are touched only while the fragment still has a view.
        if (view != null) {
            runCatching { btnSend.isEnabled = true }
            runCatching { btnComboSend.isEnabled = true }
        }
    }
}
