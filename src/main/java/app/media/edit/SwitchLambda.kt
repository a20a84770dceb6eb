/*
 * Packs many callbacks into one function object: caseIndex selects the body, receiver and captured
 * are the values it closes over, and p1 is the argument. Each branch casts those three to the
 * types it expects, so a mismatched combination fails with ClassCastException at call time.
 * Branches 2 to 4 upsert rows, 5 reports a connection failure, 7 tests a uid, 8 to 14 adjust
 * views, 16 parses a token, 17 to 21 handle Result values, 22 unlocks a mutex and 23 builds a card
 * game engine. Branch 7 returns a Boolean and 23 the engine; every other branch returns Unit.
 */
package app.media.edit

import android.content.Intent
import android.database.SQLException
import android.net.Uri
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast
import app.bootstrap.C2cMessageDao
import app.bootstrap.ChatCleaner
import app.bootstrap.ChatSyncer
import app.bootstrap.C2COutboxEntity
import app.bootstrap.VoiceChatUtils
import app.callbacks2.LambdaDispatcher
import app.game.BuiltinCardGame
import app.chat2.PageState
import app.chat2.RoomsPageState
import app.chat2.PageViewHolder
import app.dispatch3.VoiceBubbleManager
import app.util4.ImageLoader
import app.ui.badge.CardBitmapCache
import app.prize.PrizeSize
import app.helpers.AppHelpers
import app.bridge.RoomActionCallback
import app.session2.UserSession2
import app.util3.AppUtils
import app.voice.room.ConnectionState
import app.voice.room.RoomEventListener
import app.withdraw.ChatFragment
import app.withdraw.FeePreview
import app.withdraw.SavedWithdrawAccount
import app.withdraw.WithdrawFlowSheet
import app.withdraw.WithdrawStateListener
import app.withdraw.WithdrawStep
import java.util.Locale
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import kotlin.jvm.internal.Ref

import com.solvifen.app.R
import com.solvifen.app.core.image.ZoomableImageView
import com.solvifen.app.core.network.model.RewardInboxItemDto
import com.solvifen.app.core.network.model.LantaRenDto
import com.solvifen.app.core.network.model.WithdrawAccountDto
import com.solvifen.app.feature.dynamic.viewer.MomentImageViewerActivity
import com.solvifen.app.feature.rewardscenter.showcase.PrizePreviewView
import com.solvifen.app.feature.rewardscenter.ui.RewardsCenterActivity

class SwitchLambda(
    val receiver: Any,
    val caseIndex: Int,
    val captured: Any,
) : (Any?) -> Any? {

    override fun invoke(p1: Any?): Any? = when (caseIndex) {
        // Branches 2 and 3 upsert the whole captured list through the connection in p1; branch 4
        // upserts one entity.
        2 -> run {
            val db = (p1 as androidx.sqlite.SQLiteConnection)
            (receiver as ChatSyncer).dispatcher
                .upsert(db, captured as List<Any>)
            Unit
        }

        3 -> run {
            val target = (p1 as androidx.sqlite.SQLiteConnection)
            (receiver as C2cMessageDao).updateAdapter
                .upsert(target, captured as List<Any>)
            Unit
        }

        4 -> run {
            val item = captured as C2COutboxEntity
            val connection = (p1 as androidx.sqlite.SQLiteConnection)
            val writer = (receiver as ChatCleaner).dispatcher
            // Room's upsert: inserts, and on a unique-key conflict updates the row instead.
            writer.upsert(connection, item)
            Unit
        }

        5 -> run {
            val listener = p1 as RoomEventListener
            listener.onFailed(receiver as ConnectionState, captured as String)
            Unit
        }

        7 -> run {
            val uid = (p1 as Int)
            // True only when the uid is in neither the map's keys nor the captured set; e.g. uid 7
            // held only by the set gives false.
            !((receiver as ConcurrentHashMap<*, *>).containsKey(uid) ||
                    (captured as Set<*>).contains(uid))
        }

        8 -> run {
            val frame = (p1 as FrameLayout)
            frame.removeAllViews()
            frame.setBackgroundResource(R.drawable.bg_reward_frame_viewport)
            // FULL only when the height is strictly above 50dp in pixels: at density 2, 120px
            // gives FULL and 100px MINI; negative MATCH_PARENT or WRAP_CONTENT heights give MINI.
            val vp = frame.layoutParams.height.toFloat()
            val activity = receiver as RewardsCenterActivity
            val slotPx = 50 * activity.resources.displayMetrics.density
            val size = if (vp > slotPx) PrizeSize.FULL else PrizeSize.MINI
            val preview = PrizePreviewView(activity)
            preview.size = size
            preview.showPrize(AppHelpers.toShopItemModel(captured as RewardInboxItemDto))
            frame.addView(
                preview, FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                )
            )
            Unit
        }

        9 -> run {
            val top = (p1 as Int)
            val state = captured as PageState
            val h = state.holder ?: return@run Unit
            val root = h.headerView
            // The header's top padding at the first call is stored as the base and reused on later
            // calls; negative insets are clamped to 0.
            applyInsetPadTop(
                root,
                state.baseRefreshContentPaddingTop
                    ?: root.paddingTop.also { state.baseRefreshContentPaddingTop = it },
                if (top >= 0) top else 0,
            )
            Unit
        }

        11 -> run {
            val top = (p1 as Int)
            val state = receiver as RoomsPageState
            val view = (captured as PageViewHolder).progressView
            // Same caching as branch 9, with the base kept in the state's selectedId field.
            applyInsetPadTop(
                view,
                state.selectedId ?: view.paddingTop.also { state.selectedId = it },
                if (top >= 0) top else 0,
            )
            Unit
        }

        14 -> run {
            // At dy 0.5 the image alpha is 0.7 and the back button's 0.5; at dy 1 the button is
            // fully transparent while the image keeps 0.4.
            val dy = (p1 as Float)
            (receiver as ZoomableImageView).alpha = (1f - dy * 0.6f)
            (captured as MomentImageViewerActivity)
                .findViewById<View>(R.id.btn_back)?.alpha = (1f - dy)
            Unit
        }

        // Reads the number after "<key>:" (up to the next space) and scales it by 1024.
        16 -> run {
            val token = (p1 as String)
            val retryMultiplier = receiver as Ref.LongRef
            val word = captured as String
            // A non-zero element skips later tokens, and the key must be followed directly by ':'.
            // E.g. key "abc": "abc: 12 kB" gives 12288, "abcd: 5" is rejected, and an unparsable
            // number leaves 0 so later tokens can still match.
            if (retryMultiplier.element == 0L && token.startsWith(word)) {
                val prefixLen = word.length
                val separator = token.getOrNull(prefixLen)
                if (separator != null && separator == ':') {
                    token.substringAfter(':', token)
                        .trim().substringBefore(' ')
                        .toLongOrNull()?.let { retryMultiplier.element = it * 1024L }
                }
            }
            Unit
        }

        17 -> run {
            val outcome = p1 as Result<*>
            // A failure whose withdraw error code starts with "PIN_" refreshes the view model
            // first; the captured callback then gets every result, success or failure.
            val code = outcome.exceptionOrNull()?.let { ImageLoader.withdrawErrorCode(it) }
            if (code != null && code.startsWith("PIN_")) {
                (receiver as ChatFragment).targetViewModel.refreshData()
            }
            (captured as (Result<*>) -> Any).invoke(outcome)
            Unit
        }

        18 -> run {
            val result = p1 as Result<*>?
            val sheet = receiver as WithdrawFlowSheet
            // loading is cleared unconditionally; the rest runs only while the binding exists, and
            // a null result only updates the confirm button.
            sheet.loading = false
            if (sheet.binding != null) {
                sheet.updateConfirmButton()
                if (result != null) {
                    // Only one block runs: success stores the value as draftName and the preview's
                    // totalFud as fee, failure clears draftName and keeps the error message; both
                    // show RESULT.
                    if (result.isSuccess) {
                        sheet.draftName = result.getOrNull() as String?
                        sheet.resultMessage = null
                        sheet.fee = (captured as FeePreview).totalFud
                        sheet.setStep(WithdrawStep.RESULT)
                    }
                    val err = result.exceptionOrNull()
                    if (err != null) {
                        sheet.draftName = null
                        sheet.resultMessage = err.message
                        sheet.setStep(WithdrawStep.RESULT)
                    }
                }
            }
            Unit
        }

        20 -> run {
            val outcome = p1 as Result<*>
            val sheet = receiver as WithdrawFlowSheet
            // On success the selection is cleared only if it pointed at the deleted account, so
            // the sheet keeps no id for a removed entry.
            if (outcome.isFailure) {
                sheet.showMessage(outcome.exceptionOrNull()?.message)
            } else {
                val deleted = captured as WithdrawAccountDto
                val activeId = sheet.selectedAccountId
                if (activeId != null && activeId == deleted.id) {
                    sheet.selectedAccountId = null
                }
                sheet.showToast(R.string.payment_method_deleted)
            }
            Unit
        }

        21 -> run {
            // The ref keeps the latest result; failure maps to its PIN error, or NoError when
            // toPinError gives null, success to NoError.
            val raw = (p1 as Result<*>)
            (receiver as Ref.ObjectRef<Result<*>>).element = raw
            val failure = raw.exceptionOrNull()
            val state: WithdrawStateListener =
                failure?.let { ImageLoader.toPinError(it) } ?: WithdrawStateListener.NoError
            (captured as (WithdrawStateListener) -> Any).invoke(state)
            Unit
        }

        22 -> run {
            (receiver as kotlinx.coroutines.sync.Mutex).unlock(null)
            Unit
        }

        // 23: a seat's card game engine for the room's card table (app.games.room.CardGameTable).
        23 -> run {
            val box = (p1 as CardBitmapCache)
            (receiver as BuiltinCardGame).createEngine(captured as androidx.appcompat.app.AppCompatActivity, box)
        }

        else -> Unit
    }
}
