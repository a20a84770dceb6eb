/*
 * Binds a user's chat message row: room badges, a badge row, a styled name, the avatar and click
 * handlers. Mysterious users get no owner or moderator badge, only the mysterious badge in the
 * badge row, and a fixed name color with no style. Layout values such as the name's original color
 * and the container's top margin are read once at construction. The init block fixes the
 * subtitle's text size and line height. System items return from bind before any view changes.
 */
package app.lantaren.chat

import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.widget.TextViewCompat
import androidx.recyclerview.widget.RecyclerView
import app.badge3.Options
import app.buffer.toAgeYears
import app.ui.window.AgencyRowBinder
import app.util3.AppUtils
import app.util4.ImageLoader
import com.solvifen.app.R
import com.solvifen.app.feature.user.RoomModeratorBadgeView
import com.solvifen.app.feature.user.RoomOwnerBadgeView
import com.solvifen.app.feature.user.UserBadgesRowView
import kotlin.math.roundToInt

/** Chat message row: avatar, styled name, room badges and message text. */
class TextMessageViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    val avatar: ImageView = view.findViewById(R.id.imageUserAvatar)
    val nameText: TextView = view.findViewById(R.id.textUserName)
    val subtitleText: TextView = view.findViewById(R.id.textUserSubtitle)
    val container: View = view.findViewById(R.id.bubbleContainer)
    val spacer: View = view.findViewById(R.id.viewUserItemSpace)
    val frame: View = view.findViewById(R.id.relLayoutBadgeContainer)
    /**
     * 40 dp converted to pixels and truncated; a density of 2.75 gives 110.
     */
    val avatarSizePx = (view.resources.displayMetrics.density * 40f).toInt()
    /**
     * The container's layout params must be margin params, or construction throws a
     * ClassCastException.
     */
    val topMargin: Int =
        (container.layoutParams as ViewGroup.MarginLayoutParams).topMargin
    val ownerBadge: RoomOwnerBadgeView = view.findViewById(R.id.generalBadgeRoomOwner)
    val moderatorBadge: RoomModeratorBadgeView = view.findViewById(R.id.generalBadgeRoomModerator)
    val badgesRow: UserBadgesRowView = view.findViewById(R.id.userBadgesRow)
    /**
     * Captured before any styling so applyNameStyle can be given the layout's own name color.
     */
    val textColor: Int = nameText.currentTextColor

    init {
        subtitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        // A 20 dp line height in pixels, rounded; a density of 3 gives 60 for the 14 sp text.
        TextViewCompat.setLineHeight(
            subtitleText,
            (view.resources.displayMetrics.density * 20f).roundToInt(),
        )
    }

    fun bind(message: LantaRenChatItem, listener: Function1<Any?, Any?>, animStart: Long) {
        if (message.isSystem) return

        // These views are made visible again on each bind.
        frame.visibility = View.VISIBLE
        avatar.visibility = View.VISIBLE
        nameText.visibility = View.VISIBLE
        spacer.visibility = View.VISIBLE

        // Mysterious users show no room roles and only the mysterious badge.
        val mysterious = message.isMysteriousInRoom
        val isOwnerDisplay = message.isRoomOwner && !mysterious
        ownerBadge.setIsOwner(isOwnerDisplay)
        moderatorBadge.setIsModerator(message.isRoomModerator && !mysterious)

        val age = message.birthday.toAgeYears()
        val opts = Options(206, false, false, false, true)
        if (mysterious) {
            badgesRow.setMysteriousOnly(opts)
        } else {
            badgesRow.bindBadges(
                sex = message.sex,
                age = age,
                userLevel = message.userLevel,
                heartLevel = message.receiverLevel,
                vipLevel = message.vipLevel,
                isEliteAdmin = message.isGlobalAdmin,
                rank = message.dailyTopRank,
                options = opts,
            )
        }

        // A null name becomes an empty string so a recycled row does not keep the old name.
        nameText.text = message.displayName ?: ""
        // Mysterious users always get the gold name color and no name style.
        AgencyRowBinder.applyNameStyle(
            view = nameText,
            nameStyle = if (mysterious) null else message.nameStyle,
            fallbackTextColor = if (mysterious) "#D4AF37" else message.vipNameColor,
            originalTextColor = textColor,
            deadlineUptimeMs = animStart,
        )

        val url = message.avatarUrl
        if (url.isNullOrBlank()) {
            ImageLoader.loadPlaceholder(avatar, R.drawable.img_avatar_placeholder)
        } else {
            val normalized = AppUtils.normalizeMediaUrl(url)
            // The loading drawable shows while the image loads; a null result from
            // normalizeMediaUrl falls back to the raw URL.
            ImageLoader.loadImage(avatar, normalized ?: url, R.drawable.img_avatar_loading)
        }

        // Avatar clicks are tagged 0 and name clicks 1; both are cleared without a sender, and
        // long clicks are always cleared.
        if (message.fromUserId != null) {
            avatar.setOnClickListener(ItemClickListener(listener, message, this, 0))
            nameText.setOnClickListener(ItemClickListener(listener, message, this, 1))
        } else {
            avatar.setOnClickListener(null)
            nameText.setOnClickListener(null)
        }
        avatar.setOnLongClickListener(null)
        nameText.setOnLongClickListener(null)
    }

    companion object {
        const val NO_TYPE = 0
    }
}
