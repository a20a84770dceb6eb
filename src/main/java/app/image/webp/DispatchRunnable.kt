package app.image.webp

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.net.NetworkCapabilities
import android.os.Build
import android.text.TextUtils
import android.view.HapticFeedbackConstants
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ScrollView
import android.widget.Toast

import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope

import app.asr.AsrSession
import app.asr.PcmSource
import app.callbacks.AgencyRankState
import app.callbacks.ResultHandler
import app.chat.deps.ChatInputDeps
import app.chat2.AnimationSettleCoroutine
import app.chat2.ChatStateStore
import app.chat2.HomeRoomsFragment
import app.chat2.HomeTab
import app.chat2.UpMicContinuationState
import app.connectivity.ConnectivityEmitter
import app.context.AppContextHolder
import app.dispatch4.DatePickerBinding
import app.dispatch4.GameHostContext
import app.frames.DecodedFrame
import app.futures.CancellableFuture
import app.futures.PendingState
import app.game.CardGameSession
import app.globalrank.async.GlobalRankAdapter
import app.host.AnimationCallback
import app.host.HostActivity
import app.host.HostCallback
import app.layout.segment.ResourceCloser
import app.valnoto.RoomActionLambda
import app.media.VoiceMediaHelper
import app.network2.NetworkMonitor
import app.observers.ListenerOwner
import app.picker.PickerHost
import app.processing.ChatItemType
import app.processing.ListenerSet
import app.processing.PresenceErrorHandler
import app.processing.ProcessingListener
import app.recharge.OpenChatRequest
import app.recharge.RechargeBridgeEvent
import app.session2.UserSession2
import app.sheet.CategoryPickerFragment
import app.tasks.PostAction
import app.wallet2.TileViewHolder
import app.timers.TimerEntry
import app.ui.ActivityHolder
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
import com.tencent.aai.AAIClient
import com.tencent.aai.auth.LocalCredentialProvider
import com.tencent.aai.model.AudioRecognizeConfiguration
import com.tencent.aai.model.AudioRecognizeRequest

import java.io.File
import java.util.concurrent.ExecutorService

import kotlinx.coroutines.launch

import tech.renlefen.logger.LogUtils
import tech.renlefen.mgp.asr.base.utils.ByteArrayBlockingQueue
import tech.renlefen.mgp.core.ISudFSTAPP
import tech.renlefen.mgp.logger.SudLogger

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
                adapter.differ.currentList.forEachIndexed { position, item ->
                    val dto = item as LantaRenDto
                    // Items before index defaultIcon are always updated; from there on only rooms
                    // whose id is in the given set.
                    if (position >= adapter.defaultIcon) {
                        @Suppress("UNCHECKED_CAST")
                        val roomIds = argument as HashSet<Int?>
                        if (roomIds.contains(dto.room_id)) {
                            adapter.updateItem(position, ChatStateStore.MUTE_STATE)
                        }
                    } else {
                        adapter.updateItem(position, ChatStateStore.MUTE_STATE)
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
            5 -> {
                val listeners = target as ListenerSet
                val event = argument as GameHostContext
                // Listeners are notified while holding the set's lock, so a listener that adds or
                // removes listeners from another thread waits until the loop ends.
                synchronized(listeners.lock) {
                    @Suppress("UNCHECKED_CAST")
                    for (listener in listeners.listeners as ArrayList<ProcessingListener>) {
                        listener.onEvent(event, false)
                    }
                }
            }
            6 -> {
                val handler = target as PresenceErrorHandler
                val future = argument as CancellableFuture
                // The given future is cancelled only while the handler's own result is still
                // pending; otherwise it is left alone.
                if (handler.resultFuture.value is PendingState) {
                    future.cancel(true)
                }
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
            11 -> {
                val closer = target as ResourceCloser
                val action = argument as Runnable
                try {
                    // release runs even if the action throws, so the resource is never left held.
                    action.run()
                } finally {
                    closer.release()
                }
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
                    deps.isRecording.update(true)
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
            24 -> {
                val entry = target as TimerEntry
                val promise = argument as CancellableFuture
                // A pending timer cancels the promise; otherwise the promise completes with the
                // supplied result.
                if (entry.future.value is PendingState) {
                    promise.cancel(true)
                } else {
                    promise.complete(entry.resultSupplier.supply())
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
                            ChatStateStore.createChatIntentDefault(
                                context = activity,
                                targetUserId = request.peerUserId,
                                targetUsername = request.peerName,
                                targetAvatar = request.peerAvatar,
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
                activity.handler.postDelayed(PostAction(activity, 9), 80L)
            }
            28 -> {
                val session = target as AsrSession
                val tag = session.tag
                val config = session.config
                val message: String
                // Missing config or credentials only log a message; recognition is not started.
                if (config == null) {
                    message = "mTccRtssCfg can not be empty"
                } else if (TextUtils.isEmpty(config.secret_id) || TextUtils.isEmpty(config.secret_key)) {
                    message = "secret_id and secret_key can not be empty"
                } else {
                    // Any running recognition is cancelled before the client is replaced.
                    session.client?.cancelAudioRecognize()
                    session.client = AAIClient(
                        AppContextHolder.context(),
                        config.app_id,
                        0,
                        config.secret_id,
                        LocalCredentialProvider(config.secret_key),
                    )
                    val builder = AudioRecognizeRequest.Builder()
                    if (!TextUtils.isEmpty(config.hotword_list)) {
                        builder.setApiParam("hotword_list", config.hotword_list)
                    }
                    if (!TextUtils.isEmpty(config.hotword_id)) {
                        builder.setHotWordId(config.hotword_id)
                    }
                    // The old PCM source is deactivated and a single byte is offered to its queue,
                    // so a consumer blocked on it wakes up; then it is detached.
                    session.pcmSource?.let { source ->
                        source.active = false
                        val queue = source.queue as ByteArrayBlockingQueue?
                        if (queue != null) {
                            queue.offer(0.toByte())
                            source.queue = null
                        }
                        session.pcmSource = null
                    }
                    val source = PcmSource(0)
                    session.pcmSource = source
                    val requestBuilder = builder.pcmAudioDataSource(source)
                    // Model type comes from the config map by the given key, defaulting to 16k_zh
                    // when the key, map or entry is missing or empty.
                    var engineModelType: String? = null
                    val modelKey = argument as String?
                    if (modelKey != null) {
                        val modelTypes = config.engine_model_type
                        if (modelTypes != null) {
                            engineModelType = modelTypes.get(modelKey)
                        }
                    }
                    if (TextUtils.isEmpty(engineModelType)) {
                        engineModelType = "16k_zh"
                    }
                    val modelLog = "engineModelType:$engineModelType"
                    LogUtils.file("TxRealSudASRImpl", modelLog)
                    SudLogger.d(tag, modelLog)
                    val request = requestBuilder
                        .setEngineModelType(engineModelType)
                        .setFilterDirty(0)
                        .setFilterModal(0)
                        .setFilterPunc(0)
                        .setConvert_num_mode(1)
                        .setNeedvad(1)
                        .build()
                    val resultListener = ActivityHolder(session, 28)
                    // Silence timeout 5000 ms; volume callbacks at least 80 ms apart.
                    val configuration = AudioRecognizeConfiguration.Builder()
                        .setSilentDetectTimeOut(false)
                        .audioFlowSilenceTimeOut(5000)
                        .minVolumeCallbackTime(80)
                        .build()
                    val stateListener = VoiceMediaHelper()
                    session.client!!.startAudioRecognize(request, resultListener, stateListener, configuration)
                    LogUtils.file("TxRealSudASRImpl", "recognize success ")
                    SudLogger.d(tag, "recognize success ")
                    // Returns so the failure logging below only runs for invalid config.
                    return
                }
                SudLogger.d(tag, message)
                LogUtils.file("TxRealSudASRImpl", message)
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
