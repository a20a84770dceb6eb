/*
 * Binds one chat item into an avatar, name and badge row, and resets every view it touches on each
 * call so a recycled row keeps nothing of its previous item. A user flagged mysterious in the room
 * loses the owner and moderator badges and gets only the mysterious badge in the badge row. The
 * name of such a user is drawn in a fixed color with no name style. The avatar loads from the
 * normalized URL or a placeholder, and avatar and name clicks reach the listener only when the
 * item has a sender id. iconView, subtitleText and extraText are looked up, but bind leaves them
 * untouched.
 */
package app.lantaren.chat

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.buffer.toAgeYears
import app.ui.window.AgencyRowBinder
import app.util3.AppUtils
import app.util4.ImageLoader
import com.solvifen.app.R
import com.solvifen.app.feature.user.RoomModeratorBadgeView
import com.solvifen.app.feature.user.RoomOwnerBadgeView
import com.solvifen.app.feature.user.UserBadgesRowView
import app.badge3.Options

/** Chat row with avatar, styled name and room badges. */
class GiftMessageViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    val avatar: ImageView = view.findViewById(R.id.imageUserAvatar)
    val nameText: TextView = view.findViewById(R.id.textUserName)
    val iconView: ImageView = view.findViewById(R.id.imageActionButton1)
    val subtitleText: TextView = view.findViewById(R.id.textViewMessage)
    val extraText: TextView = view.findViewById(R.id.textExtra)
    val ownerBadge: RoomOwnerBadgeView = view.findViewById(R.id.generalBadgeRoomOwner)
    val moderatorBadge: RoomModeratorBadgeView = view.findViewById(R.id.generalBadgeRoomModerator)
    val badgesRow: UserBadgesRowView = view.findViewById(R.id.userBadgesRow)

    fun bind(message: LantaRenChatItem, listener: Function1<Any?, Any?>, animStart: Long) {
        val mysterious = message.isMysteriousInRoom
        ownerBadge.setIsOwner(message.isRoomOwner && !mysterious)
        moderatorBadge.setIsModerator(message.isRoomModerator && !mysterious)
        // One Options value serves both the mysterious-only branch and the full badge branch.
        val opts = Options(206, false, false, false, true)
        if (mysterious) {
            badgesRow.setMysteriousOnly(opts)
        } else {
            badgesRow.bindBadges(
                sex = message.sex,
                age = message.birthday.toAgeYears(),
                userLevel = message.userLevel,
                heartLevel = message.receiverLevel,
                vipLevel = message.vipLevel,
                isEliteAdmin = message.isGlobalAdmin,
                rank = message.dailyTopRank,
                options = opts,
            )
        }

        // A null name becomes an empty string so a reused row does not keep the old name.
        nameText.text = message.displayName ?: ""
        // Mysterious users always get the gold name color and no name style.
        AgencyRowBinder.applyNameStyleAnimated(
            nameText,
            if (mysterious) null else message.nameStyle,
            if (mysterious) "#D4AF37" else message.vipNameColor,
            animStart,
        )

        val url = message.avatarUrl
        // A null or blank URL loads the placeholder, replacing any image a recycled row still
        // holds; when normalizeMediaUrl returns null, the raw URL is loaded instead.
        if (url.isNullOrBlank()) {
            ImageLoader.loadPlaceholder(avatar, R.drawable.img_avatar_placeholder)
        } else {
            val normalized = AppUtils.normalizeMediaUrl(url)
            ImageLoader.loadImageDefault(avatar, normalized ?: url)
        }

        // Avatar clicks are tagged 0 and name clicks 1; both are cleared when there is no sender,
        // so a reused row cannot fire for an older item.
        if (message.fromUserId != null) {
            avatar.setOnClickListener(ButtonClickListener(listener, message, this, 0))
            nameText.setOnClickListener(ButtonClickListener(listener, message, this, 1))
        } else {
            avatar.setOnClickListener(null)
            nameText.setOnClickListener(null)
        }
    }

    companion object {
        const val NO_TYPE = 0
    }
}
