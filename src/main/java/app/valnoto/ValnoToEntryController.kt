/*
 * Runs the room's lucky-bag entry icon on the host activity. Click, layout and fragment-result
 * listeners are bound once. Room summaries update the room count and oldest bag id, which are
 * shown directly until setPendingBagState switches to a pending count that caps it. Every path
 * renders through updateBadge, which shows or hides the entry, badge and slide-in. Refreshes go
 * through requestRefreshIfDue, which queues while requestInFlight is set, launches at most one
 * request per 3 s, and hands this controller to loadLuckyBags.
 */
package app.valnoto

import com.solvifen.app.R
import android.animation.ValueAnimator
import android.os.SystemClock
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.solvifen.app.core.network.model.LantaRenStateDto
import kotlinx.coroutines.launch
import org.json.JSONObject
import androidx.fragment.app.FragmentActivity
import app.dispatch3.VoiceBubbleManager
import android.os.Bundle
import ui.sheet.DialogShowHelper

internal class ValnoToEntryController(
    val host: ValnoToEntryHost
) {
    /**
     * applyRoomState calls bindListeners on every state, so this flag keeps the listeners from
     * being registered twice.
     */
    private var bound = false

    internal var displayedCount: Int = 0
    internal var displayedBagId: Int? = null
    private var roomBagCount: Int = 0
    private var roomOldestBagId: Int? = null
    /**
     * Once set by setPendingBagState, pending mode ends only when the room reports zero bags.
     */
    private var pendingCountdown: Boolean = false
    private var pendingCount: Int = 0
    private var pendingBagId: Int? = null

    internal var requestInFlight: Boolean = false
    internal var refreshQueued: Boolean = false
    /**
     * Zero means no request has been made yet, so the first request is never throttled.
     */
    private var lastRequestTime: Long = 0L
    private var animator: ValueAnimator? = null

    fun bindListeners() {
        if (bound) return
        bound = true

        val entry = getEntryView()
        val activity = host.activity
        if (entry != null) {
            entry.elevation = 2400f
            entry.translationZ = 0f
            // One listener is shared by the entry, the banner and the users count, so a relayout
            // of any of them re-aligns the entry.
            val layoutChangeListener = View.OnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
                alignToBanner()
            }
            entry.addOnLayoutChangeListener(layoutChangeListener)
            activity.findViewById<View>(R.id.lantaRenBannerCard)?.addOnLayoutChangeListener(layoutChangeListener)
            activity.findViewById<View>(R.id.usersCount)?.addOnLayoutChangeListener(layoutChangeListener)
            // This call returns early until both views have heights; the layout listener retries
            // after measurement.
            alignToBanner()
        }
        getEntryView()?.setOnClickListener {
            val roomId = host.roomIdProvider()
            // The room's active bags (ValnoToDialogFragment reads its room from "room_id"); no room, no dialog.
            if (roomId > 0) {
                val dialog = ValnoToDialogFragment()
                dialog.arguments = Bundle().apply { putInt("room_id", roomId) }
                DialogShowHelper.show(dialog, host.fragmentManager, "voice_room_lucky_bag_active_dialog")
            }
        }

        // FragmentActivity is needed as the LifecycleOwner, so the result listeners are dropped
        // with the activity.
        if (activity is FragmentActivity) {
            val fragmentManager = host.fragmentManager
            fragmentManager.setFragmentResultListener(
                "voice_room_lucky_bag_entry_state",
                activity
            ) { _, bundle ->
                // The bag dialog publishes the room's active bags as it loads them (publishEntryState).
                val count = bundle.getInt("active_count", 0)
                // The default of -1, and any other non-positive id, become null.
                val bagId = bundle.getInt("oldest_bag_id", -1)
                    .takeIf { it > 0 }
                setRoomBagState(count, animate = false, oldestBagId = bagId)
            }
            fragmentManager.setFragmentResultListener(
                "voice_room_lucky_bag_send_success",
                activity
            ) { _, _ ->
                // A send (ValnoToSendDialog.publishSendSuccess) carries the room and bag, not the room's count,
                // so the entry reloads the room's bags.
                requestRefreshIfDue()
            }
        }
    }

    fun applyRoomState(state: LantaRenStateDto) {
        bindListeners()
        val summary = state.lucky_bags
        setRoomBagState(
            count = summary?.active_bag_count ?: 0,
            animate = false,
            oldestBagId = summary?.oldest_active_bag_id
        )
    }

    internal fun setRoomBagState(
        count: Int,
        animate: Boolean,
        oldestBagId: Int?
    ) {
        val visibleCount = count.coerceAtLeast(0)
        val visibleBagId = oldestBagId?.takeIf { it > 0 }
        // The change check runs before the new values are stored, comparing against the previous
        // summary.
        val changed = visibleCount != roomBagCount || visibleBagId != roomOldestBagId
        roomBagCount = visibleCount
        roomOldestBagId = visibleBagId
        if (!pendingCountdown) {
            // With bags present and a page index, a refresh is requested and the badge is left as
            // is while it runs; otherwise the summary count is shown.
            if (visibleCount > 0 && host.pageIndexProvider() != null) {
                requestRefreshIfDue()
                // If a request was launched or is already running, the badge waits for it. If the
                // throttle skipped the request, the summary count is shown instead.
                if (requestInFlight) return
            }
            updateBadge(visibleCount, visibleBagId)
            return
        }

        // A room with no bags ends pending mode and hides the entry.
        if (visibleCount <= 0) {
            pendingCountdown = false
            pendingCount = 0
            pendingBagId = null
            updateBadge(0, null)
            return
        }

        // The pending count never exceeds the room count; for example, pending 5 with the room at
        // 3 shows 3.
        pendingCount = minOf(pendingCount, visibleCount)
        if (pendingCount <= 0) {
            pendingBagId = null
            // A pending count of zero hides the badge either way, but only a changed summary also
            // asks for a refresh.
            if (changed) {
                updateBadge(0, null)
                requestRefreshIfDue()
                return
            }
        }
        // A refresh follows only when the caller animates and the summary actually changed.
        if (!animate || !changed) {
            updateBadge(pendingCount, pendingBagId)
            return
        }
        updateBadge(pendingCount, pendingBagId)
        requestRefreshIfDue()
    }

    fun setPendingBagState(
        count: Int,
        oldestBagId: Int?
    ) {
        pendingCountdown = true
        pendingCount = count.coerceAtLeast(0)
        pendingBagId = oldestBagId?.takeIf { it > 0 }
        updateBadge(pendingCount, pendingBagId)
    }

    internal fun requestRefreshIfDue() {
        val roomId = host.roomIdProvider()
        // A missing page index becomes 0, which the check below rejects.
        val pageIndex = host.pageIndexProvider() ?: 0
        val owner = host.activity as? LifecycleOwner
        if (roomId <= 0 || pageIndex <= 0 || owner == null) return

        // A call during a running request only marks it queued and leaves the throttle untouched.
        if (requestInFlight) {
            refreshQueued = true
            return
        }

        val now = SystemClock.elapsedRealtime()
        // The throttle drops calls within 3000 ms of the last launch; for example, a launch at
        // 10000 and a call at 11500 (difference 1500) is ignored, not queued.
        if (lastRequestTime > 0L &&
            now - lastRequestTime >= 0L &&
            now - lastRequestTime < 3000L
        ) {
            return
        }
        lastRequestTime = now
        requestInFlight = true
        // The coroutine runs in the activity's lifecycleScope, so it is cancelled when the
        // activity is destroyed.
        owner.lifecycleScope.launch {
            loadLuckyBags(this@ValnoToEntryController, roomId, pageIndex)
        }
    }

    internal var items: List<Int> = emptyList()

    /**
     * With no items nothing happens. Otherwise filteredItems becomes the items minus the positive
     * hidden ids, in the original order and without duplicates.
     */
    fun applyHiddenBagIds(ids: List<Int>) {
        val current = items
        if (current.isEmpty()) return
        val hidden = ids.filter { it > 0 }.toHashSet()
        filteredItems.clear()
        filteredItems.addAll(current.filter { it !in hidden })
        listChanged = true
    }

    private var filteredItems: LinkedHashSet<Int> = linkedSetOf()
    private var listChanged: Boolean = false

    /**
     * Cancels the slide-in and puts the entry and icon back at rest, so the next visible badge can
     * animate again.
     */
    private fun resetAnimation() {
        animator?.cancel()
        animator = null
        getEntryView()?.translationX = 0f
        host.activity.findViewById<View>(R.id.voiceValnoToIcon)?.apply {
            rotation = 0f
            translationY = 0f
        }
    }

    internal fun updateBadge(count: Int, bagId: Int?) {
        displayedCount = count.coerceAtLeast(0)
        displayedBagId = bagId?.takeIf { it > 0 }
        val entry = getEntryView() ?: return
        val activity = host.activity
        val badge = activity.findViewById<TextView>(R.id.lantaRenValnoToCountBadge)
        // A zero count hides both the entry and the badge and resets the animation.
        if (displayedCount <= 0) {
            resetAnimation()
            entry.visibility = View.GONE
            badge?.text = activity.getString(R.string.lantaRenSeatSelectSelf)
            badge?.visibility = View.GONE
            return
        }

        entry.visibility = View.VISIBLE
        val icon = activity.findViewById<View>(R.id.voiceValnoToIcon)
        // The slide-in starts only when no animator exists. Because animator is cleared only in
        // resetAnimation, the slide plays once per appearance rather than on every badge update.
        if (icon != null && animator == null) {
            // The slide is posted so the entry's width is measured, and the condition is checked
            // again because the state may change before the post runs.
            entry.post {
                if (animator == null && entry.visibility == View.VISIBLE) {
                    // The slide distance is 74% of the entry width, clamped between 24 and 34 dp;
                    // if those come to 48 and 68 px, an 80 px entry slides 59.2 px.
                    val distance = (entry.width * 0.74f).coerceIn(
                        VoiceBubbleManager.dpToPx(activity, 24f).toFloat(),
                        VoiceBubbleManager.dpToPx(activity, 34f)
                            .toFloat()
                    )
                    entry.translationX = -distance
                    animator = ValueAnimator.ofFloat(-distance, 0f).apply {
                        duration = 520L
                        interpolator = DecelerateInterpolator()
                        addUpdateListener { animation ->
                            entry.translationX = animation.animatedValue as Float
                        }
                        start()
                    }
                }
            }
        }

        when {
            // A single bag shows no number; 2 to 99 show the count, and anything above, such as
            // 150, shows 99+.
            displayedCount <= 1 -> {
                badge?.text = activity.getString(R.string.lantaRenSeatSelectSelf)
                badge?.visibility = View.GONE
            }

            else -> {
                badge?.text = if (displayedCount > 99) "99+" else displayedCount.toString()
                badge?.visibility = View.VISIBLE
            }
        }
    }

    private fun getEntryView(): View? =
        host.activity.findViewById(R.id.lantaRenValnoToEntryContainer)

    private fun alignToBanner() {
        val entry = getEntryView() ?: return
        val activity = host.activity
        val banner = activity.findViewById<View>(R.id.lantaRenBannerCard) ?: return
        // Alignment waits until both views have been measured.
        if (entry.height <= 0 || banner.height <= 0) return
        val usersCount = activity.findViewById<View>(R.id.usersCount)
        val targetCenterY = if (usersCount != null && usersCount.visibility == View.VISIBLE && usersCount.height > 0) {
            usersCount.top + usersCount.height / 2f
        } else {
            banner.bottom.toFloat()
        }
        // This centers the entry on the target line; for example, a users count at top 100 with
        // height 40 gives a target of 120, so an entry 30 tall at top 50 gets translationY 55.
        entry.translationY = targetCenterY - entry.height / 2f - entry.top
    }

    companion object {
        /** Reads a trimmed string field; a literal "null" (any case) is treated as empty. */
        @JvmStatic
        fun optCleanString(json: JSONObject, key: String): String {
            // A missing key yields the empty default, and trimming happens first, so " NULL " also
            // becomes empty.
            val value = json.optString(key, "").trim()
            if (value.equals("null", ignoreCase = true)) {
                return ""
            }
            return value
        }
    }
}
