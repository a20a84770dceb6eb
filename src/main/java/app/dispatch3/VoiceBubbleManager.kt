/*
 * Keeps the state of one minimized voice room and drives the floating bubble that brings it back
 * from other screens. minimize records the room, attach adds a hidden bubble to an activity's
 * content view, and refresh later shows or hides it, registering listener with
 * VoiceSessionController only while a bubble is shown. A tap goes through restoreOrOpen, which
 * hands off to restoreIfMinimized and restore when the bubble's room matches, or else clears the
 * bubble state and launches a restore intent itself. fullExit, leaveRoom and dismissToCloseTarget
 * end the session and start background cleanup on scope, with verifyJobs holding one job per room
 * id. LantaRenEntry fields are read under LantaRenEntry.stateLock, and verifyJobs is only touched
 * under this object's lock.
 */
package app.dispatch3

import com.solvifen.app.R
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Looper
import android.os.SystemClock
import android.view.Gravity
import android.view.HapticFeedbackConstants
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import app.core.refresh.BaseActivity
import app.session2.UserSession2
import app.util3.AppUtils
import app.voice.room.LantaRenEntry
import app.cybeza.VoiceSessionController
import com.bumptech.glide.Glide
import com.solvifen.app.feature.voice.LantaRenActivity
import commands.ActivityViewCommand
import insets.AgencyRankStore
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import app.billing.purchase.DispatchTask
import app.bootstrap.VoiceChatUtils
import text.TextCleaner
import app.log.EventLog
import java.lang.ref.WeakReference

object VoiceBubbleManager {

    // --- State ---
    @JvmField var roomId: Int = 0
    /**
     * Set by minimize and passed through AppUtils.normalizeHttpsUrl before refresh loads it; every
     * path that ends or reopens the room sets it back to null.
     */
    @JvmField var coverUrl: String? = null
    /**
     * Run through TextCleaner.clean in refresh; an empty result falls back to a string built from
     * roomId.
     */
    @JvmField var roomTitle: String? = null
    /**
     * refresh can only show the bubble while this is true; restore, restoreOrOpen's fallback,
     * dismissToCloseTarget, leaveRoom and clearBubbleUi set it to false.
     */
    @JvmField var minimized = false
    @JvmField @Volatile var ready: Boolean = false
    /**
     * clearBubbleUi puts both back to their starting values, false and 0.45f.
     */
    @JvmField var positionSaved = false
    @JvmField var savedYFraction = 0.45f
    /** The side the bubble was last docked to (BubbleDragListener sets it, the placement reads it). */
    @JvmField var isDockedLeft = false
    /**
     * Weak, so this singleton does not keep a destroyed activity's bubble alive; refresh points it
     * at the visible bubble and drops it when that same bubble is hidden.
     */
    @JvmField var bubbleViewRef: WeakReference<BubbleView>? = null
    /**
     * Records whether listener is registered, so addListener and removeListener each run once per
     * show/hide cycle.
     */
    @JvmField var listening = false
    /**
     * fullExit uses it to let a live room screen stop itself instead of doing the cleanup here;
     * weak so the activity can still be collected.
     */
    @JvmField var liveActivityRef: WeakReference<LantaRenActivity>? = null

    /** Pending verify jobs per room id; guarded by this object's lock. */
    @JvmField val verifyJobs = LinkedHashMap<Int, Job>()

    /**
     * SupervisorJob keeps one failed child from cancelling the others, and the empty handler
     * swallows any uncaught exception; the work runs on the IO dispatcher.
     */
    @JvmField
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO + CoroutineExceptionHandler { _, _ -> })

    /**
     * Registered with VoiceSessionController only while listening is true.
     */
    @JvmField val listener = BubbleStateListener()

    // -----------------------------------------------------------------------
    // Layout engine
    // -----------------------------------------------------------------------

    @JvmStatic
    fun computeBounds(bubble: View, parent: ViewGroup): CachedFamilyState {
        // Returns the left, top, right and bottom limits for the bubble's top-left corner, in that
        // order. Example at density 2 with a 1080x2000 parent, unmeasured bubble, top inset 50,
        // bottom inset 40, no keyboard: w=160, m=24, top=112+50=162, bottom inset max(128+40,
        // 24)=168, right=1080-160-24=896, bottom=2000-168-160=1672.
        val ctx = parent.context
        // Before layout the width is 0, so the 80dp size that attach gives the bubble is used
        // instead.
        val w = bubble.width.takeIf { it > 0 } ?: dpToPx(ctx, 80f)
        val m = dpToPx(ctx, 12f).toFloat()
        val insets = computeInsets(parent)
        // With the keyboard open, 12dp above it can be higher than 64dp above the navigation bar,
        // and the larger distance wins.
        val bottomInset = maxOf(dpToPx(ctx, 64f) + insets.bottomInset, dpToPx(ctx, 12f) + insets.imeBottom)
        return CachedFamilyState(
            m,
            (dpToPx(ctx, 56f) + insets.topInset).toFloat(),
            parent.width - w - m,
            (parent.height - bottomInset - w).toFloat()
        )
    }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel for positive values, e.g. 12dp at
     * density 2.625 gives 31.5+0.5, so 32.
     */
    @JvmStatic
    fun dpToPx(context: Context, dp: Float): Int =
        (dp * context.resources.displayMetrics.density + 0.5f).toInt()

    /**
     * Returns null when the activity has no content view or no view under it carries the
     * close-target tag.
     */
    @JvmStatic
    fun findCloseTarget(activity: BaseActivity): CloseButtonView? {
        val content = activity.findViewById<ViewGroup>(android.R.id.content) ?: return null
        return content.findViewWithTag("voice_room_bubble_close_target")
    }

    @JvmStatic
    fun isMinimizedRestorable(): Boolean {
        // roomId is read once so that both checks see the same value.
        val current = roomId
        return minimized && current > 0 && LantaRenEntry.isRestorableFor(current, null)
    }

    /** Remembers the room being minimized so the bubble can bring it back. */
    @JvmStatic
    fun minimize(activity: Activity, targetRoomId: Int, cover: String?) {
        // Non-positive ids leave all bubble state unchanged.
        if (targetRoomId <= 0) return
        // The generation and both guard matches are only used in the log line.
        val generation = synchronized(LantaRenEntry.stateLock) { LantaRenEntry.pendingTargetId }
        val screen = activity.javaClass.simpleName
        val fgs = LantaRenEntry.isLeaveGuardMatch(targetRoomId, generation)
        val bgOwned = LantaRenEntry.isRestoreGuardMatch(targetRoomId, generation)
        EventLog.log(
            "bubble",
            "minimize",
            "room=$targetRoomId gen=$generation screen=$screen fgs=$fgs bg_owned=$bgOwned"
        )
        // State is written after logging; any earlier room's values are overwritten.
        minimized = true
        roomId = targetRoomId
        coverUrl = cover
        // Null when the activity has no such TextView or its text is null.
        roomTitle = activity.findViewById<TextView>(2131365389)?.text?.toString()
    }

    @JvmStatic
    fun computeInsets(parent: ViewGroup): AgencyRankStore {
        val root = ViewCompat.getRootWindowInsets(parent)
        val systemBars = root?.getInsets(519)
        val ime = root?.getInsets(WindowInsetsCompat.Type.ime())

        // location[1] is the parent's top offset in the window and dy is the gap below its bottom;
        // inset parts that fall outside the parent are subtracted. Example: status bar 60 with the
        // parent starting at y=60 gives 0, so paddingTop is used if it is larger.
        val location = IntArray(2)
        parent.getLocationInWindow(location)
        val rootHeight = parent.rootView.height
        val dy = rootHeight - (parent.height + location[1])
        return AgencyRankStore(
            maxOf((systemBars?.top ?: 0) - location[1], maxOf(parent.paddingTop, 0)),
            maxOf((systemBars?.bottom ?: 0) - dy, maxOf(parent.paddingBottom, 0)),
            maxOf((ime?.bottom ?: 0) - dy, 0)
        )
    }

    // =======================================================================
    // Opening rooms
    // =======================================================================

    /** Bit 8 of [defaults] drops [startedAt]. */
    @JvmStatic
    fun openRoom(context: Context, targetRoomId: Int, startedAt: Long?, defaults: Int): Boolean {
        // Example: defaults=8 drops startedAt, so launchedAt becomes the current elapsedRealtime.
        val startedAtMs = if ((defaults and 8) != 0) null else startedAt
        if (targetRoomId <= 0) return false
        // Passing 4 sets neither bit 8 nor 0x10, so the empty trace id and startedAtMs reach
        // restoreOrOpen unchanged. It returns true whenever its first check passes, so the lines
        // below run only for a room that is not restorable or not owned by the signed-in user.
        if (tryRestore(context, targetRoomId, "", startedAtMs, 4)) return true
        val launchedAt = startedAtMs ?: SystemClock.elapsedRealtime()
        // When another room is active the reorder and single-top flags are left off, so the entry
        // intent is not merged into the existing room screen.
        val switchingRoom = synchronized(LantaRenEntry.stateLock) {
            val active = LantaRenEntry.roomGuardRoomId
            active > 0 && active != targetRoomId
        }
        val intent = LantaRenEntry.createEntryIntent(context, targetRoomId, "", launchedAt)
        if (!switchingRoom) {
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        }
        context.startActivity(intent)
        return true
    }

    /** Bit 0x10 of [defaults] drops [startedAt]. */
    @JvmStatic
    fun openPasswordRoom(
        context: Context,
        targetRoomId: Int,
        password: String,
        startedAt: Long?,
        defaults: Int
    ): Boolean {
        // Example: defaults=0x10 drops startedAt, while bit 8 has no effect here.
        val startedAtMs = if ((defaults and 0x10) != 0) null else startedAt
        // A blank password is refused before any restore or launch.
        if (targetRoomId <= 0 || password.isBlank()) return false
        // The given password is passed on, so restoreOrOpen does not fall back to the session's
        // label.
        if (restoreOrOpen(context, targetRoomId, password, "", startedAtMs)) return true
        val launchedAt = startedAtMs ?: SystemClock.elapsedRealtime()
        val switchingRoom = synchronized(LantaRenEntry.stateLock) {
            val active = LantaRenEntry.roomGuardRoomId
            active > 0 && active != targetRoomId
        }
        val intent = LantaRenEntry.createPasswordEntryIntent(context, targetRoomId, password, "", launchedAt)
        if (!switchingRoom) {
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        }
        context.startActivity(intent)
        return true
    }

    // =======================================================================
    // Bubble UI
    // =======================================================================

    @JvmStatic
    fun refresh(activity: BaseActivity) {
        // Nothing happens when attach has not yet added a bubble to this activity.
        val bubble =
            activity.findViewById<ViewGroup>(android.R.id.content)
                ?.findViewWithTag<BubbleView>("voice_room_bubble_view")

        if (bubble != null) {
            // Holds the user id; null means no signed-in user.
            val hasUser = UserSession2.getUserId(activity)
            val hasActiveRoom = hasUser != null && isCurrentRoomActive(activity)
            // The bubble shows only for a signed-in user who owns the session, a minimized
            // restorable room and any screen other than the room screen itself.
            val canRestoreVisibility = hasUser != null && hasActiveRoom && minimized && roomId > 0 &&
                LantaRenEntry.isRestorableFor(roomId, null) &&
                activity !is LantaRenActivity
            val bubbleWasVisible = bubble.visibility == View.VISIBLE
            // Logs when visibility changes, and on every refresh in which a minimized room stays
            // hidden outside the room screen.
            if (bubbleWasVisible != canRestoreVisibility ||
                (minimized && !canRestoreVisibility && activity !is LantaRenActivity)
            ) {
                // The first failing check names the reason; a non-positive roomId is also reported
                // as not_minimized, and else means the room screen is showing.
                val reason = when {
                    canRestoreVisibility -> "-"
                    hasUser == null -> "no_user"
                    !hasActiveRoom -> "other_user_session"
                    !minimized -> "not_minimized"
                    roomId <= 0 -> "not_minimized"
                    !LantaRenEntry.isRestorableFor(roomId, null) -> "not_restorable"
                    else -> "in_room_screen"
                }
                val activeRoomId = synchronized(LantaRenEntry.stateLock) { LantaRenEntry.roomGuardRoomId }
                EventLog.log(
                    "bubble",
                    "bubble_render",
                    "shown=$canRestoreVisibility was=$bubbleWasVisible hidden_because=$reason room=$roomId active_room=$activeRoomId screen=${activity.javaClass.simpleName}"
                )
            }
            bubble.visibility = if (canRestoreVisibility) View.VISIBLE else View.GONE
            if (!canRestoreVisibility) {
                // A leftover close target is taken off its parent whenever the bubble is hidden.
                val closeTarget = findCloseTarget(activity)
                if (closeTarget != null) {
                    (closeTarget.parent as? ViewGroup)?.removeView(closeTarget)
                }
                // Only cleared when it points at this bubble, so a bubble visible in another
                // activity stays tracked.
                if (bubbleViewRef?.get() === bubble) {
                    bubbleViewRef = null
                }
                // The listener is dropped once no bubble is tracked; the return ends refresh
                // early.
                if (bubbleViewRef?.get() == null && listening) {
                    listening = false
                    VoiceSessionController.removeListener(listener)
                    return
                }
            } else {
                // Showing always re-points the reference at this activity's bubble.
                bubbleViewRef = WeakReference(bubble)
                if (!listening) {
                    listening = true
                    VoiceSessionController.addListener(listener)
                }

                val cd = activity.resources
                // For example an empty cleaned title becomes the fallback string formatted with
                // roomId, and that text goes into the spoken description.
                val safeTitle = TextCleaner.clean(roomTitle)
                    .ifEmpty { cd.getString(2131889325, roomId.toString()) }
                bubble.contentDescription = activity.getString(2131890199, safeTitle)

                // The same drawable is used while loading and on failure.
                Glide.with(bubble.cover).load(AppUtils.normalizeHttpsUrl(coverUrl)).centerCrop()
                    .placeholder(2131232649)
                    .error(2131232649)
                    .into(bubble.cover)

                val parent = bubble.parent as? ViewGroup
                // Posted so placement runs after the parent has laid out; the same task is posted
                // on inset changes in attach.
                parent?.post(DispatchTask(parent, bubble, false, 2))

                // Animate bubble appearing from hidden state
                if (!bubbleWasVisible) {
                    // Only a newly shown bubble grows from 60% scale and full transparency over
                    // 200 ms; one already visible is left as is.
                    bubble.alpha = 0f
                    bubble.scaleX = 0.6f
                    bubble.scaleY = 0.6f
                    bubble.animate()
                        .alpha(1f).scaleX(1f).scaleY(1f)
                        .setDuration(200)
                        .start()
                }
            }
        }
    }

    // =======================================================================
    // Restoring
    // =======================================================================

    @JvmStatic
    fun restoreOrOpen(
        context: Context,
        targetRoomId: Int,
        password: String?,
        traceId: String,
        startedAt: Long?
    ): Boolean {
        // Returns false without side effects unless the id is positive, the room is restorable and
        // the signed-in user owns the session.
        if (targetRoomId <= 0 || !LantaRenEntry.isRestorableFor(targetRoomId, null) || !isCurrentRoomActive(context)) {
            return false
        }
        var roomPassword = password
        if (roomPassword == null) {
            // Without a password, the session's label is used only when sessionWidth names the
            // same room.
            roomPassword = if (VoiceSessionController.sessionWidth != targetRoomId) null else VoiceSessionController.sessionLabel
        }
        // When the bubble holds this room, restore reuses its state and the code below is skipped.
        if (restoreIfMinimized(targetRoomId, context, roomPassword)) return true
        // The bubble state is cleared before the restore intent, so it cannot point at a stale
        // room.
        minimized = false
        roomId = 0
        coverUrl = null
        roomTitle = null
        val launchedAt = startedAt ?: SystemClock.elapsedRealtime()
        // A null or blank password gives the plain restore intent.
        val intent = if (roomPassword != null && !roomPassword.isBlank()) {
            LantaRenEntry.createPasswordRestoreIntent(context, targetRoomId, roomPassword, traceId, launchedAt)
        } else {
            LantaRenEntry.createRestoreIntent(context, targetRoomId, traceId, launchedAt)
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        context.startActivity(intent)
        return true
    }

    /** Bit 8 of [defaults] drops [traceId], bit 0x10 drops [startedAt]. */
    @JvmStatic
    fun tryRestore(context: Context, targetRoomId: Int, traceId: String, startedAt: Long?, defaults: Int): Boolean =
        restoreOrOpen(
            context,
            targetRoomId,
            null,
            if ((defaults and 8) != 0) "" else traceId,
            if ((defaults and 0x10) != 0) null else startedAt
        )

    @JvmStatic
    fun restoreIfMinimized(targetRoomId: Int, context: Context, password: String?): Boolean {
        // All conditions must hold, including that the minimized room is exactly targetRoomId.
        if (targetRoomId <= 0 || !isCurrentRoomActive(context) || !minimized || roomId != targetRoomId ||
            !LantaRenEntry.isRestorableFor(targetRoomId, null)
        ) {
            return false
        }
        // The restore is stamped with the current time.
        restore(SystemClock.elapsedRealtime(), password, context)
        return true
    }

    @JvmStatic
    fun restore(startedAt: Long, password: String?, context: Context) {
        val current = roomId
        // Returns silently when there is no restorable minimized room.
        if (current <= 0 || !LantaRenEntry.isRestorableFor(current, null)) return
        val generation = synchronized(LantaRenEntry.stateLock) { LantaRenEntry.pendingTargetId }
        EventLog.log("bubble", "restore", "room=$current gen=$generation")
        // Only minimized is cleared; roomId, cover and title stay, but refresh will now hide the
        // bubble.
        minimized = false
        val intent = if (password != null && !password.isBlank()) {
            LantaRenEntry.createPasswordRestoreIntent(context, current, password, "", startedAt)
        } else {
            LantaRenEntry.createRestoreIntent(context, current, "", startedAt)
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        context.startActivity(intent)
    }

    /** True when the signed-in user owns the current voice room session. */
    @JvmStatic
    fun isCurrentRoomActive(context: Context): Boolean {
        val userId = UserSession2.getUserId(context)
        if (userId != null) {
            // The owner must be positive and equal to the signed-in id; an owner of 0 gives false
            // even with a user signed in.
            val owner = synchronized(LantaRenEntry.stateLock) { LantaRenEntry.pendingViewerId }
            if (owner > 0 && owner == userId) return true
        }
        return false
    }

    /** Resets all bubble state, stops listening and cancels pending verify jobs. */
    fun clearBubbleUi() {
        minimized = false
        roomId = 0
        coverUrl = null
        roomTitle = null
        positionSaved = false
        savedYFraction = 0.45f
        bubbleViewRef = null

        // Removed only if registered, so repeated calls are harmless.
        if (listening) {
            listening = false
            VoiceSessionController.removeListener(listener)
        }

        // Taken under the same lock fullExit uses for verifyJobs.
        synchronized(this) {
            verifyJobs.values.forEach { it.cancel() }
            verifyJobs.clear()
        }
        liveActivityRef = null
    }

    /** Adds the hidden bubble view to the activity's content if it is not there yet. */
    fun attach(activity: BaseActivity) {
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        if (content != null) {
            val existing = activity.findViewById<ViewGroup>(android.R.id.content)
                ?.findViewWithTag<BubbleView>("voice_room_bubble_view")
            // One bubble per content view; a repeated attach changes nothing.
            if (existing == null) {
                val bubble = BubbleView(activity)
                bubble.tag = "voice_room_bubble_view"
                bubble.visibility = View.GONE
                // A function reference, so the bubble reads live session state each time instead
                // of a snapshot.
                bubble.stateSource = ::currentRoomState
                // An 80dp square anchored top-left; its real position is set later by the posted
                // placement task.
                val size = dpToPx(activity, 80f)
                content.addView(bubble, FrameLayout.LayoutParams(size, size, Gravity.TOP or Gravity.LEFT))
                // A tap brings the minimized room back (or reopens it), as restoring it from anywhere else does.
                bubble.setOnClickListener { restoreOrOpen(activity, roomId, null, "", null) }
                // Keeps the click action and replaces only its spoken label.
                ViewCompat.replaceAccessibilityAction(
                    bubble,
                    AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK,
                    activity.getString(2131890205),
                    null
                )
                ViewCompat.addAccessibilityAction(
                    bubble,
                    activity.getString(2131890202),
                    ActivityViewCommand(activity, 14, bubble)
                )
                bubble.setOnTouchListener(BubbleDragListener(activity, bubble))
                // New window insets (keyboard, system bars) place the bubble again inside the area computeBounds allows.
                androidx.core.view.ViewCompat.setOnApplyWindowInsetsListener(bubble) { v, insets ->
                    (v.parent as? ViewGroup)?.let { parent -> parent.post(DispatchTask(parent, v, false, 2)) }
                    // The insets are returned unchanged, so the listener only triggers placement.
                    insets
                }
            }
        }
    }

    /** Closes the room when the bubble is dropped on the close target, flying it into the target. */
    fun dismissToCloseTarget(activity: BaseActivity, bubble: BubbleView, closeTarget: CloseButtonView?) {
        val current = roomId
        // Nothing happens without a minimized room.
        if (current <= 0) return
        // CONFIRM haptic feedback exists only from API 30.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            bubble.performHapticFeedback(HapticFeedbackConstants.CONFIRM)
        }
        // fullExit gets the id as an argument, so clearing the fields right after is safe for it.
        fullExit(current, activity.applicationContext, "bubble_close_target")
        minimized = false
        roomId = 0
        coverUrl = null
        roomTitle = null
        // Disabled so touches during the exit animation are ignored, and the spring is cancelled
        // so it cannot fight the animator.
        bubble.isEnabled = false
        bubble.spring.cancel()
        val onDismissed = DispatchAction(bubble, 0, activity)
        // With no target, onDismissed runs at once; otherwise it runs when the fly-in ends.
        if (closeTarget == null) {
            onDismissed.invoke()
            return
        }
        // Subtracting half the width lines the bubble's centre up with the target's centre.
        val half = bubble.width / 2f
        bubble.animate()
            .x(closeTarget.targetCenterX - half)
            .y(closeTarget.targetCenterY - half)
            .scaleX(0.3f).scaleY(0.3f).alpha(0f)
            .setDuration(220L)
            .withEndAction { onDismissed.invoke() }
            .start()
        // The target is marked not hot and animated to progress 0 over 160 ms, and hideTarget runs
        // at the end.
        val hideTarget = CloseTargetResetAction(closeTarget, 0)
        closeTarget.hot = false
        closeTarget.animateProgress(0f, 160L, hideTarget)
    }

    /**
     * The minimized room's state that the bubble shows, read from the voice session: on a seat (speaking), mic
     * muted, and connected (the session has joined its room).
     */
    fun currentRoomState(): BubbleRoomState = BubbleRoomState(
        VoiceSessionController.isSpeaker,
        VoiceSessionController.micMuted,
        VoiceSessionController.audioSessionOwner?.joined == true
    )

    /** Hard exit shared by the bubble close target and leaving a room. */
    fun fullExit(roomId: Int, context: Context, reason: String) {
        if (roomId <= 0) return
        // Only used in the log line.
        val aliveBefore = liveActivityRef?.get()?.let { !it.isFinishing && !it.isDestroyed } ?: false
        EventLog.log("bubble", "full_exit", "room=$roomId reason=$reason hasLiveActivity=$aliveBefore")
        var resolvedGiftUid: Int? = null

        // A live room screen tears itself down on the main thread.
        val liveActivity = liveActivityRef?.get()
        // A live room screen does its own teardown, and the return skips all cleanup and
        // coroutines below.
        if (liveActivity != null && !liveActivity.isFinishing && !liveActivity.isDestroyed) {
            val stop = { liveActivity.performVoiceServiceStopAndFinish(roomId, reason) }
            // Runs directly on the main thread, and is otherwise posted to the activity's UI
            // thread.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                stop()
                return
            }
            liveActivity.runOnUiThread { stop() }
            return
        }
        try {
            // Cleanup only runs when the pending room matches, using its pending target id as the
            // instance id.
            val instanceId: Int =
                if (LantaRenEntry.matchesPendingRoom(roomId, null)) {
                    synchronized(LantaRenEntry.stateLock) { LantaRenEntry.pendingTargetId }
                } else {
                    0
                }
            // The session is stopped, then the entry state and restore guard are cleared, then the
            // foreground service is stopped, all with the same room and instance ids.
            if (instanceId > 0) {
                val owner = synchronized(LantaRenEntry.stateLock) { LantaRenEntry.pendingViewerId }
                // A non-positive viewer id becomes null, so the leave call below runs without an
                // owner.
                resolvedGiftUid = if (owner <= 0) null else owner
                VoiceSessionController.onSessionStopped(roomId, instanceId)
                VoiceSessionController.stopIfCurrent(roomId, instanceId)
                LantaRenEntry.clearStateIfMatch(roomId, instanceId)
                LantaRenEntry.clearRestoreGuard(roomId, instanceId)
                VoiceChatUtils.stopVoiceForegroundService(context, roomId, instanceId)
            }
        } catch (_: Exception) {
            // Best-effort cleanup
        }

        // Uses the signed-in user, else a positive pending viewer id; without either no background
        // work is started.
        val uid = UserSession2.getUserId(context)
            ?: synchronized(LantaRenEntry.stateLock) { LantaRenEntry.pendingViewerId }.takeIf { it > 0 }
            ?: return
        // The user's cached room entry is dropped (retryCoroutine: LantaRenCache.evict).
        scope.launch { try { retryCoroutine(uid) } catch (_: Exception) { } }

        // Only one verify job per room runs at a time.
        var shouldScheduleVerify = true
        // Scheduling is skipped while an earlier job for this room is still active.
        synchronized(this) {
            val verifyJob = verifyJobs[roomId]
            if (verifyJob != null && verifyJob.isActive) shouldScheduleVerify = false
        }
        if (!shouldScheduleVerify) return

        val verifyJob = scope.launch {
            try {
                // The leave call for the room, as the session's owner when known (hideDelayCoroutine: PreflightCache).
                hideDelayCoroutine(Ref.ObjectRef<Int?>().apply { element = resolvedGiftUid }, uid, roomId)
            } catch (_: Exception) { }
        }

        // A finished job stored under the same id is replaced.
        synchronized(this) {
            verifyJobs[roomId]?.cancel()
            verifyJobs[roomId] = verifyJob
        }

        // Removes the entry only if it is still this job, so a newer job's entry survives.
        verifyJob.invokeOnCompletion {
            synchronized(this) {
                if (verifyJobs[roomId] === verifyJob) verifyJobs.remove(roomId)
            }
        }
    }

    /** Leaves the given room, or else the active or minimized one. */
    fun leaveRoom(context: Context, roomId: Int?, reason: String) {
        // A positive explicit id wins; otherwise the active room guard, then the minimized room; 0
        // means there is nothing to leave.
        val targetRoomId: Int = if ((roomId ?: 0) > 0) {
            roomId ?: 0
        } else {
            val active = synchronized(LantaRenEntry.stateLock) { LantaRenEntry.roomGuardRoomId }
            if (active > 0) {
                synchronized(LantaRenEntry.stateLock) { LantaRenEntry.roomGuardRoomId }
            } else {
                val current = this.roomId
                if (current <= 0) 0 else current
            }
        }
        if (targetRoomId > 0) {
            fullExit(targetRoomId, context.applicationContext, reason)
            // The bubble state is cleared only when it refers to the room just left.
            if (this.roomId == targetRoomId) {
                minimized = false
                this.roomId = 0
                coverUrl = null
                roomTitle = null
            }
        }
    }
}
