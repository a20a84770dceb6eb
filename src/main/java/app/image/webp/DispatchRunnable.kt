/*
 * Runs one posted action chosen by kind, casting target and argument to the types that branch
 * needs. Each branch is independent, and state is shared only through the objects passed in.
 * Branches hand a decoded WebP frame to its drawable, refresh rank rows with a mute payload,
 * scroll a view into sight and show a picker sheet or a toast. Others update network state, start
 * voice recording, return a recharge result, order and start a mini-game view, and check the
 * session on the entry screen. Any kind not listed falls to the entry-screen branch and its casts.
 */
package app.image.webp

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.net.NetworkCapabilities
import android.os.Build
import android.view.HapticFeedbackConstants
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ScrollView
import android.widget.Toast

import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.AsyncListDiffer

import app.chat.deps.ChatInputDeps
import app.chat2.AnimationSettleCoroutine
import app.chat2.ChatStateStore
import app.frames.DecodedFrame
import app.game.SudGameManager
import app.globalrank.async.GlobalRankAdapter
import app.valnoto.RoomActionLambda
import app.network2.NetworkMonitor
import app.recharge.OpenChatRequest
import app.recharge.RechargeBridgeEvent
import app.session2.UserSession2
import app.sheet.CategoryPickerFragment
import app.tasks.PostAction
import app.wallet2.TileViewHolder
import ui.sheet.DialogShowHelper
import app.voice.room.DeferredActionRunnable

import com.bumptech.glide.Glide
import com.solvifen.app.R
import com.solvifen.app.core.network.model.LantaRenDto
import com.solvifen.app.feature.family.ui.CreateFamilyActivity
import com.solvifen.app.feature.family.ui.EditFamilyInfoActivity
import com.solvifen.app.feature.wallet.WalletActivity
import com.solvifen.app.feature.wallet.recharge.RechargeWebViewActivity
import com.solvifen.app.ui.EntryActivity

import java.io.File
import java.util.concurrent.ExecutorService

import kotlinx.coroutines.launch
import tech.renlefen.mgp.core.ISudFSTAPP


// Runs one of several posted actions; [kind] selects the action, [target] and [argument] are its inputs.
class DispatchRunnable(
    val target: Any?,
    val kind: Int,
    val argument: Any?,
) : Runnable {
    /**
     * This form takes the kind last; extra is accepted but not stored.
     */
    constructor(target: Any?, argument: Any?, extra: Any?, kind: Int) : this(target, kind, argument)

    override fun run() {
        when (kind) {
            0 -> {
                val drawable = target as AnimatedWebPDrawable
                // loading is cleared whether or not a frame arrived. A null result marks the
                // drawable failed, and a released drawable never takes a new pendingFrame.
                drawable.loading = false
                val result = argument as DecodedFrame?
                if (result == null) {
                    drawable.failed = true
                }
                if (!drawable.released && result != null) {
                    drawable.pendingFrame = result
                }
            }
            3 -> {
                val adapter = target as GlobalRankAdapter
                (adapter.differ as AsyncListDiffer<*>).currentList.forEachIndexed { position, item ->
                    val dto = item as LantaRenDto
                    // Rows from position defaultIcon onward are refreshed only if their room_id is
                    // in the argument set; rows before it are always refreshed. With defaultIcon 3
                    // and set {7}, rows 0 to 2 update, and a later row updates only when its
                    // room_id is 7.
                    if (position >= adapter.defaultIcon) {
                        @Suppress("UNCHECKED_CAST")
                        val roomIds = argument as HashSet<Int?>
                        if (roomIds.contains(dto.room_id)) {
                            adapter.notifyItemChanged(position, ChatStateStore.MUTE_STATE)
                        }
                    } else {
                        adapter.notifyItemChanged(position, ChatStateStore.MUTE_STATE)
                    }
                }
            }
            9 -> {
                val view = target as View
                val activity = argument as CreateFamilyActivity
                val rect = Rect()
                view.getDrawingRect(rect)
                val scrollView = activity.binding.scrollView as ScrollView
                scrollView.offsetDescendantRectToMyCoords(view, rect)
                // The view's rect is mapped into the scroll view's coordinates, then lifted by a
                // dimension resource so some space stays above it. A negative result is clamped to
                // 0, so a view 10 px from the top with a 24 px dimension scrolls to 0.
                val top = rect.top - activity.resources.getDimensionPixelSize(2131165189)
                scrollView.smoothScrollTo(scrollView.scrollX, if (top >= 0) top else 0)
            }
            12 -> {
                @Suppress("UNCHECKED_CAST")
                val callback = target as (File) -> Any?
                callback.invoke(argument as File)
            }
            14 -> {
                val manager = target as FragmentManager
                // Skipped after state is saved, when committing a fragment is not allowed, or when
                // a sheet with this tag is already shown, so repeated posts open at most one.
                if (!manager.isStateSaved && manager.findFragmentByTag("ZenraFenBottomSheet") == null) {
                    val sheet = CategoryPickerFragment()
                    sheet.onEmojiPicked = argument as RoomActionLambda
                    DialogShowHelper.show(sheet, manager, "ZenraFenBottomSheet")
                }
            }
            15 -> {
                val view = target as View
                val scrollView = argument as NestedScrollView
                val rect = Rect()
                view.getDrawingRect(rect)
                scrollView.offsetDescendantRectToMyCoords(view, rect)
                // Scrolls so the view's top lines up with the scroll view's top, with x reset to
                // 0.
                scrollView.smoothScrollTo(0, rect.top)
            }
            16 -> {
                val message = argument as String?
                val activity = target as WalletActivity
                // The message, which may be null, is formatted into a string resource and shown
                // for Toast.LENGTH_LONG.
                Toast.makeText(activity, activity.getString(2131890446, message), Toast.LENGTH_LONG).show()
            }
            18 -> NetworkMonitor.updateState(target as String, argument as NetworkCapabilities?)
            19 -> {
                val deps = target as ChatInputDeps
                // Recording starts only in voice mode, and the argument view is marked pressed
                // before recording begins.
                if (deps.isVoiceMode.get() as Boolean) {
                    deps.isRecording.set(true)
                    (argument as View).isPressed = true
                    deps.startVoiceRecording()
                }
            }
            26 -> {
                val request = argument as OpenChatRequest
                val activity = target as RechargeWebViewActivity
                // Opens the chat screen only while the activity is alive; any exception from
                // starting it is ignored.
                if (RechargeWebViewActivity.isAlive(activity)) {
                    try {
                        activity.startActivity(
                            ChatStateStore.createChatIntent(
                                context = activity,
                                peerUserId = request.peerUserId,
                                displayName = request.peerName,
                                avatarUrl = request.peerAvatar,
                            ),
                        )
                    } catch (e: Exception) {
                    }
                }
            }
            27 -> {
                val activity = target as RechargeWebViewActivity
                // finished lets a result be delivered once. The first event sets it, and later
                // events return here.
                if (!RechargeWebViewActivity.isAlive(activity) || activity.finished) return
                activity.finished = true
                val data = Intent()
                val event = argument as RechargeBridgeEvent
                data.putExtra("recharge.outcome", event.outcome)
                data.putExtra("recharge.diamonds", event.diamonds)
                data.putExtra("recharge.credited_balance", event.creditedBalance)
                event.noticeSn?.let { data.putExtra("recharge.notice_sn", it) }
                // completed maps to RESULT_OK, cancelled to RESULT_CANCELED and any other outcome
                // to RESULT_FIRST_USER. The extras carry the outcome, diamonds, credited balance
                // and, when present, noticeSn.
                activity.setResult(
                    when (event.outcome) {
                        "recharge.completed" -> Activity.RESULT_OK
                        "recharge.cancelled" -> Activity.RESULT_CANCELED
                        else -> Activity.RESULT_FIRST_USER
                    },
                    data,
                )
                try {
                    // CONFIRM exists from API 30 (R), so older devices use VIRTUAL_KEY. Any
                    // outcome but completed uses LONG_PRESS instead.
                    val feedbackType = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        HapticFeedbackConstants.CONFIRM
                    } else {
                        HapticFeedbackConstants.VIRTUAL_KEY
                    }
                    activity.binding.coordinator.performHapticFeedback(
                        if (event.outcome == "recharge.completed") feedbackType else HapticFeedbackConstants.LONG_PRESS,
                    )
                } catch (e: Exception) {
                }
                // PostAction kind 9 runs 80 ms later on the main handler, after the result has
                // been set.
                activity.mainHandler.postDelayed(PostAction(activity, 9), 80L)
            }
            // 20 and 21: a loaded mini-game (LoadGameSessionCoroutine): its view laid out over the others, then played.
            20 -> {
                val session = target as SudGameManager
                val surfaceView = argument as View
                runCatching {
                    // Errors from reordering the surface are ignored, so the container still gets
                    // its layout request.
                    SudGameManager.fixSurfaceOrder(surfaceView)
                }
                session.gameViewContainer.requestLayout()
            }
            21 -> {
                val session = target as SudGameManager
                val sdk = argument as ISudFSTAPP
                // Plays only if the session still holds this same SDK instance, so a post for a
                // replaced game does nothing.
                if (session.sudApi === sdk) {
                    runCatching {
                        sdk.playMG()
                    }
                }
            }
            else -> {
                val activity = target as EntryActivity
                // Any Throwable from the session check counts as no session. The result is posted
                // to the decor view, then the argument executor is shut down.
                val session = try {
                    UserSession2.hasSession(activity.applicationContext)
                } catch (e: Throwable) {
                    false
                }
                activity.window.decorView.post(DeferredActionRunnable(activity, session, 3))
                (argument as ExecutorService).shutdown()
            }
        }
    }
}
