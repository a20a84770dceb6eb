/*
 * Base activity for the app's screens that ties window, network, call-bubble and voice-room bubble
 * setup into the activity lifecycle. onCreate applies the stored locale, starts a one-time process
 * warm-up and registers fragment callbacks. onPostCreate sets up edge-to-edge insets, attaches the
 * bubble managers and installs a single connection-status banner. Content readiness goes through
 * postContentSetup, which posts one callback to the content view that disables overscroll and
 * calls onContentReady, guarded by the two public flags. onResume records the screen name for
 * Crashlytics and restores or leaves a voice room that has no live screen, and onStop pauses SVGA
 * animations across the view tree.
 */
package app.core.refresh

import android.app.Activity
import android.graphics.Color
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.call.host.CallBubbleManager
import app.callbacks.ContextCallback
import app.common.ActivityInsetsListener
import app.common.AppEventBus
import app.network2.NetworkMonitor
import app.crash.CrashReporter
import app.chat2.ActionDispatcher
import app.locale.LocaleUtil
import app.log.EventLog
import app.network.ApiClient
import app.session.SessionWarmup
import app.ui.anim.BannerHolder
import app.update.BannerUpdateListener
import app.session2.UserSession2 as UserSession
import app.dispatch3.VoiceBubbleManager
import app.voice.room.LantaRenEntry
import com.solvifen.app.R
import com.solvifen.app.feature.auth.complete.CompleteProfileActivity
import com.solvifen.app.feature.call.CallActivity
import com.solvifen.app.feature.dynamic.comments.DynamicCommentsActivity
import com.solvifen.app.feature.voice.LantaRenActivity
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.opensource.svgaplayer.SVGAImageView
import java.lang.ref.WeakReference
import kotlinx.coroutines.launch

/**
 * BaseActivity — uygulamadaki aktivitelerin ortak temel sınıfı
 */
abstract class BaseActivity : androidx.appcompat.app.AppCompatActivity() {

    /**
     * Set once a content-ready callback has been posted. This class never clears it, so
     * postContentSetup posts at most one callback per activity instance.
     */
    @JvmField
    var contentSetupScheduled = false

    /**
     * Set inside the posted callback just before onContentReady runs. Until it is true, onResume
     * keeps retrying postContentSetup.
     */
    @JvmField
    var contentReadySignaled = false

    @JvmField
    var isRestoredState = false

    /**
     * Registered with the fragment manager in onCreate and unregistered in onDestroy, so the same
     * instance must be used for both calls.
     */
    @JvmField
    val lifecycleCallback = FragmentCallbacks(this)

    // Odaklı alanın dışına dokunulunca klavyeyi gizle
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Only a finger-down event is checked, and only when the subclass allows it. rawX and rawY
        // are screen coordinates, which match the global rect of the focused view.
        if (shouldHideKeyboardOnOutsideTouch() && ev.action == MotionEvent.ACTION_DOWN) {
            val focused = currentFocus
            if (focused != null) {
                val rect = Rect()
                focused.getGlobalVisibleRect(rect)
                if (!rect.contains(ev.rawX.toInt(), ev.rawY.toInt())) {
                    // The window, the focused view and true are handed to
                    // postThrottledWindowUpdate. The event is still dispatched normally below.
                    postThrottledWindowUpdate(window, focused, true)
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Every setContentView call lands here. Because this is final, subclasses cannot skip
     * scheduling the content-ready callback.
     */
    final override fun onContentChanged() {
        postContentSetup()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Dil ayarı super.onCreate'den önce uygulanır
        LocaleUtil.applyStoredLanguage(this)
        super.onCreate(savedInstanceState)
        ApiClient.appContext = applicationContext.applicationContext
        NetworkMonitor.INSTANCE.init(applicationContext)
        // Uygulama ısınması yalnızca ilk aktivitede bir kez başlatılır
        val appContext = applicationContext
        // compareAndSet lets only the first activity in the process register the context callback
        // and launch warm-up. Later activities and recreated ones see true and skip it.
        if (SessionWarmup.started.compareAndSet(false, true)) {
            val context = appContext.applicationContext
            AppEventBus.listeners.add(ContextCallback(context, 2))
            SessionWarmup.scope.launch {
                SessionWarmup.warmUp(context)
            }
        }
        // Passing true also reports events for nested child fragments.
        supportFragmentManager.registerFragmentLifecycleCallbacks(lifecycleCallback, true)
    }

    override fun onDestroy() {
        // Unregistering is wrapped so that a failure is reported instead of keeping
        // super.onDestroy from running.
        try {
            supportFragmentManager.unregisterFragmentLifecycleCallbacks(lifecycleCallback)
        } catch (e: Throwable) {
            CrashReporter.report(e)
        }
        super.onDestroy()
    }

    final override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        val contentView = findViewById<View?>(android.R.id.content)
        if (contentView != null) {
            // On edge-to-edge screens the decor stops fitting system windows, so content draws
            // behind the bars and the insets listener below handles padding.
            androidx.core.view.WindowCompat.setDecorFitsSystemWindows(window, !isEdgeToEdge())
            if (window.statusBarColor != 0) {
                window.statusBarColor = Color.TRANSPARENT
            }
            val currentWindow = window
            // The insets controller matches the API level. It applies light or dark status bar
            // icons from isLightSystemBars.
            androidx.core.view.WindowInsetsControllerCompat(currentWindow, contentView).isAppearanceLightStatusBars = isLightSystemBars()
            // Insets for the content view are dispatched to an ActivityInsetsListener bound to
            // this activity.
            androidx.core.view.ViewCompat.setOnApplyWindowInsetsListener(contentView, ActivityInsetsListener(this, 10))
        }
        // Retries content setup in case onContentChanged ran before the content view could be
        // found.
        postContentSetup()
        VoiceBubbleManager.attach(this)
        VoiceBubbleManager.refresh(this)
        // A call screen is never registered as a host for the call bubble.
        if (this !is CallActivity) {
            CallBubbleManager.prepare()
            CallBubbleManager.attach(this)
            CallBubbleManager.bindHost(this)
        }
        // Bağlantı durumu bandını içerik köküne bir kez ekle
        val root = findViewById<ViewGroup?>(android.R.id.content)
        // The banner holder is cached as a tag on the status TextView. A view that already carries
        // one is reused, so the observer, listener and state binding below are set up only once
        // per view.
        val holder: BannerHolder? = if (root == null) {
            null
        } else {
            var statusView: TextView? = root.findViewById(R.id.statusTextView)
            val existing = statusView?.getTag(R.id.statusTextView) as? BannerHolder
            if (existing != null) {
                existing
            } else {
                // When the layout has no statusTextView, one is inflated and added to the content
                // root, centred with 16dp side margins. At density 2.75 the margin is 44 pixels.
                if (statusView == null) {
                    statusView = LayoutInflater.from(this)
                        .inflate(R.layout.item_onboarding_page, root, false) as TextView
                    val margin = (16 * resources.displayMetrics.density).toInt()
                    val params = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                    )
                    params.gravity = Gravity.CENTER
                    params.marginStart = margin
                    params.marginEnd = margin
                    statusView.layoutParams = params
                    root.addView(statusView)
                }
                val newHolder = BannerHolder(this, statusView)
                statusView.setTag(R.id.statusTextView, newHolder)
                // The holder's observer runs in the lifecycle scope, so it is cancelled when the
                // activity is destroyed.
                lifecycleScope.launch {
                    newHolder.observe()
                }
                NetworkStateListeners.addListener(BannerUpdateListener(newHolder, 1))
                // The monitor is refreshed and its current state is pushed into the holder at
                // once, so the banner does not wait for the next network change.
                NetworkMonitor.INSTANCE.refresh()
                BannerHolder.bindState(newHolder, NetworkMonitor.getState())
                newHolder
            }
        }
        if (holder != null) {
            // The action handler is set on every onPostCreate, whether the holder is new or
            // reused.
            holder.actionHandler = ActionDispatcher(this, 19)
        }
        lifecycleScope.launch {
            com.solvifen.app.feature.chat.drawer
                .installDrawerBlocker(this@BaseActivity)
        }
    }

    final override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        // The super call goes through the companion helper, inside a trace section named after the
        // concrete class.
        androidx.tracing.trace(javaClass.simpleName) {
            restoreSuperInstanceState(this, savedInstanceState)
        }
    }

    override fun onResume() {
        super.onResume()
        // Firebase Crashlytics özel anahtar (ekran): ekran adı
        val screen = javaClass.simpleName.trim()
        // A blank class name skips the Crashlytics calls. Any error from them is reported instead
        // of breaking resume.
        if (screen.isNotEmpty()) {
            try {
                val crashlytics = FirebaseCrashlytics.getInstance()
                crashlytics.setCustomKey("screen", screen)
                crashlytics.log("screen=$screen")
            } catch (e: Throwable) {
                CrashReporter.report(e)
            }
        }
        // If no callback has fired yet, for example because the content view was missing earlier,
        // setup is tried again.
        if (!contentReadySignaled) postContentSetup()
        // Sahipsiz kalmış sesli oda oturumunu balon olarak geri yükle ya da kapat
        if (this !is LantaRenActivity && !VoiceBubbleManager.isMinimizedRestorable()) {
            // The room id and generation are each read under the shared lock. Both must be
            // positive for a pending room to be considered.
            val lock = LantaRenEntry.stateLock
            val roomId = synchronized(lock) {
                LantaRenEntry.pendingRoomId
            }
            val generation = synchronized(lock) {
                LantaRenEntry.pendingTargetId
            }
            if (roomId > 0 && generation > 0) {
                val activity: Activity? = VoiceBubbleManager.liveActivityRef?.get()
                // The room counts as orphaned only when no live voice-room activity is referenced
                // and a leave or restore guard matches this room and generation.
                if ((activity == null || activity.isFinishing || activity.isDestroyed) &&
                    (LantaRenEntry.isLeaveGuardMatch(roomId, generation) ||
                        LantaRenEntry.isRestoreGuardMatch(roomId, generation))
                ) {
                    // If the room is still active and restorable, it is shown as a minimized
                    // bubble. Otherwise the exit is logged and the room is left.
                    if (VoiceBubbleManager.isCurrentRoomActive(this) &&
                        LantaRenEntry.isRestorableFor(roomId, generation)
                    ) {
                        val simpleName = javaClass.simpleName
                        EventLog.log(
                            "bubble",
                            "orphan_restored_as_bubble",
                            "room=$roomId gen=$generation screen=$simpleName",
                        )
                        VoiceBubbleManager.minimized = true
                        VoiceBubbleManager.roomId = roomId
                    } else {
                        val userId = UserSession.getUserId(this)
                        LantaRenEntry.logEntryEvent(
                            "",
                            roomId,
                            "orphaned_background_exit",
                            "screen=" + javaClass.simpleName + " generation=" + generation,
                            userId,
                        )
                        VoiceBubbleManager.leaveRoom(
                            applicationContext, roomId, "orphaned_background_resume",
                        )
                    }
                }
            }
        }
        VoiceBubbleManager.attach(this)
        VoiceBubbleManager.refresh(this)
        // A call screen clears the bubble flag. Every other screen becomes the weakly held host,
        // so the bubble does not keep a finished activity alive.
        if (this is CallActivity) {
            CallBubbleManager.bubbleActive = false
        } else {
            CallBubbleManager.prepare()
            CallBubbleManager.activityRef = WeakReference(this)
            CallBubbleManager.attach(this)
            CallBubbleManager.bindHost(this)
        }
        // stopSvgaAnimations is applied to the decor view on resume as well as on start.
        window.decorView.stopSvgaAnimations()
    }

    override fun onStart() {
        super.onStart()
        window.decorView.stopSvgaAnimations()
    }

    // Arka plana geçerken oynayan ya da havuzda bekleyen SVGA animasyonlarını durdur
    override fun onStop() {
        val decorView = window.decorView
        // The deque works as a stack: addLast with removeLast gives a depth-first walk without
        // recursion.
        val queue = ArrayDeque<View>()
        queue.addLast(decorView)
        while (queue.isNotEmpty()) {
            val current = queue.removeLast()
            if (current is SVGAImageView) {
                // Only views that are animating or held by the pool are stopped and tagged as
                // paused. Children of an SVGA view are not visited.
                if (current.isAnimating || SvgaAnimatorPool.holds(current)) {
                    SvgaAnimatorPool.removeView(current)
                    current.stopAnimation(false)
                    current.setTag(R.id.tag_svga_paused, true)
                }
                continue
            }
            if (current is ViewGroup) {
                val count = current.childCount
                for (i in 0 until count) {
                    queue.addLast(current.getChildAt(i))
                }
            }
        }
        // super.onStop runs after the walk, once every matching view has been stopped.
        super.onStop()
    }

    /**
     * Edge-to-edge is on for every screen except CompleteProfileActivity, unless a subclass
     * overrides it.
     */
    open fun isEdgeToEdge(): Boolean = this !is CompleteProfileActivity

    /** İçerik hazır olduğunda çağrılır. */
    open fun onContentReady() {}

    /**
     * The callback is posted, so it runs on a later turn of the main thread's message loop rather
     * than inside this call. If the content view is not found, nothing is marked, and a later call
     * from onContentChanged, onPostCreate or onResume tries again.
     */
    fun postContentSetup() {
        if (!contentSetupScheduled) {
            val contentView = findViewById<View?>(android.R.id.content)
            if (contentView != null) {
                contentSetupScheduled = true
                contentView.post {
                    contentReadySignaled = true
                    if (shouldDisableOverScroll()) disableOverScroll(contentView)
                    onContentReady()
                }
                return
            }
        }
    }

    /**
     * Overscroll is disabled on every screen except DynamicCommentsActivity, which also opts out
     * of hiding the keyboard on outside touches.
     */
    open fun shouldDisableOverScroll(): Boolean = this !is DynamicCommentsActivity

    open fun shouldHideKeyboardOnOutsideTouch(): Boolean = this !is DynamicCommentsActivity

    /**
     * CallActivity alone gets light status bar icons. Every other screen gets dark icons meant for
     * a light bar.
     */
    open fun isLightSystemBars(): Boolean = this !is CallActivity

    /** Read by the screen's insets handler: true pads the content above the navigation bar. */
    open fun isSwipeEnabled(): Boolean = true

    /**
     * Exposes the superclass restore to the companion helper, because the final override above
     * does not call super directly.
     */
    private fun superRestoreInstanceState(state: Bundle) {
        super.onRestoreInstanceState(state)
    }

    companion object {

        @JvmStatic
        fun restoreSuperInstanceState(activity: BaseActivity, bundle: Bundle) {
            activity.superRestoreInstanceState(bundle)
        }

        // Kaydırma sonu efektini görünüm ağacının tamamında kapatır
        @JvmStatic
        fun disableOverScroll(view: View) {
            // Each view gets OVER_SCROLL_NEVER. A RecyclerView also loses its item animator and
            // gets a no-edge-effect factory, and its children are not walked, while any other
            // ViewGroup recurses into every child.
            try {
                view.overScrollMode = View.OVER_SCROLL_NEVER
            } catch (e: Exception) {
            }
            if (view is RecyclerView) {
                try {
                    view.overScrollMode = View.OVER_SCROLL_NEVER
                    if (view.itemAnimator != null) {
                        view.itemAnimator = null
                    }
                    // The string tag marks a RecyclerView that already has the factory, so
                    // repeated calls do not replace it.
                    val tag = view.getTag(2131364707)
                    if ((tag as? String) != "no_overscroll_edge_effect") {
                        view.edgeEffectFactory = NoOverscrollEdgeEffectFactory()
                        view.setTag(2131364707, "no_overscroll_edge_effect")
                    }
                } catch (e: Exception) {
                }
            } else if (view is ViewGroup) {
                val count = view.childCount
                for (i in 0 until count) {
                    disableOverScroll(view.getChildAt(i))
                }
            }
        }
    }
}
