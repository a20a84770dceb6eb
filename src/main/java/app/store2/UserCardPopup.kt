/*
 * Shows queued users one at a time as a card inflated into the anchor container. enqueue appends
 * to a bounded queue and calls showNext when nothing is showing. showNext binds the next user's
 * name, style, avatar and badges, adds the card at zero alpha and posts an EnterBubble with the
 * current generation. reset empties the queue and clears the pending card; dismiss also sets a
 * flag that makes later enqueue and showNext calls return at once.
 */
package app.store2

import com.solvifen.app.R
import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.badge3.Options
import app.buffer.AgeCalculator
import app.task.PendingTask
import app.ui.window.AgencyRowBinder
import app.image.ImageLoader
import app.user.UserInfo
import com.bumptech.glide.Glide
import com.solvifen.app.feature.user.UserBadgesRowView
import java.util.ArrayDeque

class UserCardPopup {
    val queue = ArrayDeque<UserInfo>()
    /**
     * Incremented by every reset and every showNext, so a token captured from it stops matching
     * once either runs again.
     */
    var generation = 0
    /**
     * displayName and level keep the last non-blank name and last positive level; e.g. a user with
     * level 0 leaves level unchanged.
     */
    var displayName: String = ""
    var level: Int = 0
    /**
     * Set by showNext while a card is bound and cleared when the queue runs dry or reset runs;
     * enqueue only starts showNext while it is false.
     */
    var showing = false
    var anchor: ViewGroup? = null
    var onBound: (() -> Unit)? = null
    var enterTask: PendingTask? = null
    var pendingCard: View? = null
    val context: Context
    private val maxQueue = 5
    var dismissed = false

    constructor(ctx: Context, anchorContainer: ViewGroup, onBind: () -> Unit) {
        context = ctx
        anchor = anchorContainer
        onBound = onBind
    }

    fun reset() {
        // Bumped first so tokens held by earlier posted cards are stale before anything is torn
        // down.
        generation++
        queue.clear()
        showing = false
        enterTask?.cancel()
        enterTask = null
        pendingCard?.let { card ->
            try {
                card.findViewById<ImageView?>(R.id.iv)?.also { avatar ->
                    Glide.with(avatar).clear(avatar)
                }
            } catch (_: Exception) {
            }
        }
        pendingCard = null
        try {
            anchor?.removeAllViews()
        } catch (_: Exception) {
        }
    }

    fun enqueue(user: UserInfo) {
        if (dismissed) return
        displayName = user.name.trim().ifBlank { displayName }
        level = user.userLevel.takeIf { x -> x > 0 } ?: level
        // Drop the oldest queued users so that at most maxQueue wait.
        while (queue.size >= maxQueue) queue.removeFirst()
        queue.addLast(user)
        if (!showing) showNext()
    }

    fun showNext() {
        if (dismissed) return
        val ctx = context
        val activity = ctx as? Activity
        // A finishing or destroyed activity, like a detached container below, dismisses the popup
        // for good rather than skipping one user.
        if (activity != null && (activity.isFinishing || activity.isDestroyed)) {
            dismiss()
            return
        }
        val container = anchor!!
        if (!container.isAttachedToWindow) {
            dismiss(); return
        }
        // An empty queue clears showing, so the next enqueue starts a new card.
        val user = queue.pollFirst() ?: run {
            showing = false
            return
        }

        showing = true
        val token = ++generation
        displayName = user.name.trim().ifBlank { displayName }
        level = user.userLevel.takeIf { x -> x > 0 } ?: level

        val containerLoc = IntArray(2)
        runCatching { container.getLocationOnScreen(containerLoc) }

        val card =
            LayoutInflater.from(ctx).inflate(R.layout.popup_user_follow_card, container, false)
        val tvName = card.findViewById<TextView>(R.id.tv_username)
        val ivAvatar = card.findViewById<ImageView>(R.id.iv)
        val badgesView = card.findViewById<UserBadgesRowView>(R.id.uv)

        // The "User" fallback applies to this card only; displayName keeps its earlier value.
        val name = user.name.trim().ifBlank { "User" }
        tvName.text = name

        // Matching ignores case, so a name such as "Mysterious Guest" counts even when the flag is
        // false.
        val isMysterious = user.isMysteriousInRoom || name.contains("mysterious", true)
        if (isMysterious) {
            AgencyRowBinder.applyNameStyle(tvName, null, null, -2838729, Long.MAX_VALUE)
        } else {
            AgencyRowBinder.applyNameStyle(
                tvName,
                user.nameStyle,
                user.vipNameColor,
                originalTextColor = -1,
                deadlineUptimeMs = Long.MAX_VALUE
            )
        }

        val avatarUrl = user.avatarUrl?.trim() ?: ""
        // Avatar loading, badges and scaling are all skipped once the popup is
        // dismissed or the host activity is going away.
        run setup@{
            if (avatarUrl.isBlank()) {
                ivAvatar.setImageResource(R.drawable.default_user)
            } else {
                if (dismissed) return@setup
                if (activity != null && (activity.isFinishing || activity.isDestroyed)) return@setup
                // The avatar loads once the card is laid out, unless the popup was dismissed meanwhile.
                ivAvatar.post { if (!dismissed) ImageLoader.load(ivAvatar, avatarUrl, R.drawable.default_user) }
            }

            val badgeOpts = Options(192, true, true, true, true)
            if (isMysterious) {
                // Mysterious users show only the mystery badge.
                badgesView.setMysteriousOnly(badgeOpts)
            } else {
                // A non-positive computed age is passed as null, not zero.
                val ageVal = AgeCalculator.calculateAge(user.birthday).takeIf { a -> a > 0 }
                badgesView.bindBadges(
                    user.sex,
                    ageVal,
                    user.userLevel,
                    user.receiverLevel,
                    user.vipLevel,
                    user.isAdmin,
                    0,
                    badgeOpts
                )
            }
            // Shrink the badge row about its top-start corner.
            val badgeScale = 0.82f
            badgesView.scaleX = badgeScale
            badgesView.scaleY = badgeScale
            badgesView.pivotX = 0f
            badgesView.pivotY = 0f
        }

        pendingCard = card
        // The card is added invisible; onBound runs before it is attached, and any exception from
        // it is swallowed so the card is still added.
        card.alpha = 0f
        runCatching { onBound?.invoke() }
        container.addView(card)
        card.post(EnterBubble(this, token, card))
    }

    /**
     * Unlike reset, this is permanent: dismissed is never cleared again.
     */
    fun dismiss() {
        dismissed = true
        reset()
    }
}
