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

import app.callbacks.AgencyRankState
import app.callbacks.ResultHandler
import app.chat.deps.ChatInputDeps
import app.chat2.AnimationSettleCoroutine
import app.chat2.ChatStateStore
import app.chat2.HomeRoomsFragment
import app.chat2.HomeTab
import app.chat2.UpMicContinuationState
import app.connectivity.ConnectivityEmitter
import app.dispatch4.DatePickerBinding
import app.frames.DecodedFrame
import app.game.CardGameSession
import app.globalrank.async.GlobalRankAdapter
import app.host.AnimationCallback
import app.host.HostActivity
import app.host.HostCallback
import app.valnoto.RoomActionLambda
import app.network2.NetworkMonitor
import app.observers.ListenerOwner
import app.picker.PickerHost
import app.processing.ChatItemType
import app.recharge.OpenChatRequest
import app.recharge.RechargeBridgeEvent
import app.session2.UserSession2
import app.sheet.CategoryPickerFragment
import app.tasks.PostAction
import app.wallet2.TileViewHolder
import ui.sheet.DialogShowHelper
import app.ui.sheet.SheetRequest
import app.util3.EmptySettingsValue
import app.viewstate.ErrorFormatter
import app.voice.room.DeferredActionRunnable

import com.bumptech.glide.Glide
import com.solvifen.app.R
import com.solvifen.app.core.network.model.LantaRenDto
import com.solvifen.app.feature.family.ui.CreateFamilyActivity
import com.solvifen.app.feature.family.ui.EditFamilyInfoActivity
import com.solvifen.app.feature.search.SearchActivity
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
     * Secondary constructor with the kind last; the extra argument is never stored, so callers
     * that pass it lose it.
     */
    constructor(target: Any?, argument: Any?, extra: Any?, kind: Int) : this(target, kind, argument)

    /**
     * Every branch casts target and argument to the types its kind expects; a mismatched pair
     * throws ClassCastException at run time, not at the post site.
     */
    override fun run() {
        when (kind) {
            0 -> {
                // Decode result delivery: loading is always cleared, even when the drawable was
                // released meanwhile.
                val drawable = target as AnimatedWebPDrawable
                drawable.loading = false
                val result = argument as DecodedFrame?
                if (result == null) {
                    drawable.failed = true
                }
                // A released drawable keeps no frame, so a late decode cannot resurrect a dropped
                // bitmap.
                if (!drawable.released && result != null) {
                    drawable.pendingFrame = result
                }
            }
            1 -> {
                val fragment = target as HomeRoomsFragment
                // Only acts if the view still exists and the selected country has not changed
                // since this was posted, so stale country switches are ignored.
                if (fragment.rootView != null && fragment.selectedCountryId == argument as Int?) {
                    fragment.updatePartyRooms(emptyList())
                    fragment.partyStatusAdapter.setState(UpMicContinuationState, false)
                    fragment.loadTab(HomeTab.PARTY, true, false, false)
                }
            }
            2 -> {
                val fragment = target as HomeRoomsFragment
                // Cleared first so a new refresh can be scheduled even if this one bails out
                // below.
                fragment.refreshRunnable = null
                val lifecycleOwner = fragment.viewLifecycleOwnerLiveData.value
                if (lifecycleOwner != null && fragment.isAdded) {
                    val frameView = argument as View?
                    if (fragment.rootView === frameView) {
                        val job = fragment.stateJob
                        // Any previous state job is cancelled before the new one is stored, so at
                        // most one runs per fragment.
                        if (job != null) {
                            job.cancel(null)
                        }
                        fragment.stateJob = lifecycleOwner.lifecycleScope.launch { AnimationSettleCoroutine(fragment, frameView).invoke() }
                    }
                }
            }
            3 -> {
                val adapter = target as GlobalRankAdapter
                (adapter.differ as AsyncListDiffer<*>).currentList.forEachIndexed { position, item ->
                    val dto = item as LantaRenDto
                    // Items before index defaultIcon are always updated; from there on only rooms
                    // whose id is in the given set.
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
            4 -> {
                val activity = target as HostActivity
                val callback = argument as HostCallback
                // Reposted to the activity handler so the callback runs on a later loop pass
                // rather than inside this one.
                activity.handler.post(AnimationCallback(callback, activity))
            }
            7 -> {
                val activity = target as SearchActivity
                val input = argument as EditText
                val manager = activity.getSystemService(InputMethodManager::class.java)
                // Flag 1 is InputMethodManager.SHOW_IMPLICIT; the manager may be null, in which
                // case nothing is shown.
                manager?.showSoftInput(input, 1)
            }
            8 -> {
                val host = target as PickerHost
                val itemType = argument as ChatItemType
                (host.picker as DatePickerBinding).show(itemType, 3)
            }
            9 -> {
                val view = target as View
                val activity = argument as CreateFamilyActivity
                val rect = Rect()
                view.getDrawingRect(rect)
                // Scroll so the view sits one dimension-resource margin below the top, clamped to
                // 0 so it never scrolls above the content start.
                val scrollView = activity.binding.scrollView as ScrollView
                scrollView.offsetDescendantRectToMyCoords(view, rect)
                // Example: view at 300px with a 48px margin scrolls to 252; at 20px it scrolls to
                // 0.
                val top = rect.top - activity.resources.getDimensionPixelSize(2131165189)
                scrollView.smoothScrollTo(scrollView.scrollX, if (top >= 0) top else 0)
            }
            10 -> {
                val view = target as View
                val activity = argument as EditFamilyInfoActivity
                val rect = Rect()
                view.getDrawingRect(rect)
                val scrollView = activity.binding.scrollView as ScrollView
                scrollView.offsetDescendantRectToMyCoords(view, rect)
                val top = rect.top - activity.resources.getDimensionPixelSize(2131165189)
                scrollView.smoothScrollTo(scrollView.scrollX, if (top >= 0) top else 0)
            }
            12 -> {
                @Suppress("UNCHECKED_CAST")
                val callback = target as (File) -> Any?
                callback.invoke(argument as File)
            }
            13 -> {
                @Suppress("UNCHECKED_CAST")
                val stream = target as List<ConnectivityEmitter>
                val owner = argument as ListenerOwner
                for (listener in stream) {
                    listener.publish(owner.state)
                }
            }
            14 -> {
                val manager = target as FragmentManager
                // Skipped after state is saved (commit would throw) and when a sheet with this tag
                // is already shown, preventing duplicates.
                if (!manager.isStateSaved && manager.findFragmentByTag("ZenraFenBottomSheet") == null) {
                    val sheet = CategoryPickerFragment()
                    sheet.presenter = argument as RoomActionLambda
                    DialogShowHelper.show(sheet, manager, "ZenraFenBottomSheet")
                }
            }
            15 -> {
                val view = target as View
                val scrollView = argument as NestedScrollView
                val rect = Rect()
                view.getDrawingRect(rect)
                scrollView.offsetDescendantRectToMyCoords(view, rect)
                // Scrolls the nested scroll view so the view's top aligns with the viewport top.
                scrollView.smoothScrollTo(0, rect.top)
            }
            16 -> {
                val message = argument as String?
                val activity = target as WalletActivity
                Toast.makeText(activity, activity.getString(2131890446, message), Toast.LENGTH_LONG).show()
            }
            17 -> {
                val holder = target as TileViewHolder
                val imageView = holder.imageView
                val boundUrl = imageView.getTag(R.id.tag_webp_url) as? String
                val requestedUrl = argument as String?
                if (boundUrl != requestedUrl || !imageView.isAttachedToWindow || ErrorFormatter.shouldSkip(imageView)) return
                val metrics = imageView.resources.displayMetrics
                // Unmeasured views fall back to the screen width, and the height then to the
                // width, giving a square target.
                var width = if (imageView.width > 0) imageView.width else metrics.widthPixels
                var height = if (imageView.height > 0) imageView.height else width
                // Glide override sizes must be positive, so both are clamped to at least 1.
                if (width < 1) width = 1
                if (height < 1) height = 1
                // Load failures here are swallowed; the placeholder/error resource covers the
                // view.
                runCatching {
                    Glide.with(imageView).load(requestedUrl)
                        .override(width, height)
                        .b()
                        .u(2131231555)
                        .l(2131231555)
                        .g()
                        .into(imageView)
                }
            }
            18 -> NetworkMonitor.updateState(target as String, argument as NetworkCapabilities?)
            19 -> {
                val deps = target as ChatInputDeps
                // Recording starts only in voice mode; the button is shown pressed to match the
                // state.
                if (deps.isVoiceMode.get() as Boolean) {
                    deps.isRecording.set(true)
                    (argument as View).isPressed = true
                    deps.startVoiceRecording()
                }
            }
            20 -> {
                val session = target as CardGameSession
                val surfaceView = argument as View
                runCatching {
                    CardGameSession.reorderSurfaces(surfaceView)
                }
                // Layout is requested even when reordering throws.
                session.view.requestLayout()
            }
            21 -> {
                val session = target as CardGameSession
                val sdk = argument as ISudFSTAPP
                // Ignores a stale SDK instance that was replaced after this was posted.
                if (session.sdkInstance === sdk) {
                    runCatching {
                        sdk.playMG()
                    }
                }
            }
            22 -> (target as ResultHandler).handle(argument as Intent)
            23 -> {
                val settings = argument as EmptySettingsValue
                val holder = target as AgencyRankState
                try {
                    // Save failures are logged through the settings delegate instead of
                    // propagating.
                    settings.save(holder.compute())
                } catch (ex: Exception) {
                    settings.delegate.log(ex)
                }
            }
            25 -> {
                val activity = target as HostActivity
                // Guarded because showing a sheet on a destroyed activity would fail.
                if (!activity.isDestroyed) {
                    activity.sheetPresenter().show(activity, argument as SheetRequest)
                }
            }
            26 -> {
                val request = argument as OpenChatRequest
                val activity = target as RechargeWebViewActivity
                // Chat launch failures are swallowed so the recharge screen is not torn down by
                // them.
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
                // The finished flag makes this run once; later bridge events are ignored.
                if (!RechargeWebViewActivity.isAlive(activity) || activity.finished) return
                activity.finished = true
                val data = Intent()
                val event = argument as RechargeBridgeEvent
                data.putExtra("recharge.outcome", event.outcome)
                data.putExtra("recharge.diamonds", event.diamonds)
                data.putExtra("recharge.credited_balance", event.creditedBalance)
                event.noticeSn?.let { data.putExtra("recharge.notice_sn", it) }
                // completed maps to RESULT_OK, cancelled to RESULT_CANCELED, any other outcome to
                // RESULT_FIRST_USER.
                activity.setResult(
                    when (event.outcome) {
                        "recharge.completed" -> Activity.RESULT_OK
                        "recharge.cancelled" -> Activity.RESULT_CANCELED
                        else -> Activity.RESULT_FIRST_USER
                    },
                    data,
                )
                try {
                    // CONFIRM exists only from API 30 (R); older devices use VIRTUAL_KEY.
                    // Non-completed outcomes use LONG_PRESS.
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
                // The follow-up action runs 80 ms later, after the result and haptic feedback are
                // issued.
                activity.mainHandler.postDelayed(PostAction(activity, 9), 80L)
            }
            else -> {
                val activity = target as EntryActivity
                // Any error while checking the session counts as no session.
                val session = try {
                    UserSession2.hasSession(activity.applicationContext)
                } catch (e: Throwable) {
                    false
                }
                // Deferred to the decor view's queue; the executor is shut down afterwards, so it
                // accepts no new tasks.
                activity.window.decorView.post(DeferredActionRunnable(activity, session, 3))
                (argument as ExecutorService).shutdown()
            }
        }
    }
}
