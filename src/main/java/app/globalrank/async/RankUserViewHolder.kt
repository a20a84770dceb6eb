/*
 * Holds the avatar, name, value and rank-image views for all three places on the top-three card,
 * and binds one place per call. bindTopUser selects a view set by rank. It then shows dashes and a
 * placeholder avatar for an absent user, or the user's decoded nickname, styled name, rounded
 * value and avatar. The adapter sets the rank images itself and then calls this for ranks 1, 2 and
 * 3. The frame offset and frame URL are applied in both cases.
 */
package app.globalrank.async

import androidx.recyclerview.widget.RecyclerView.ViewHolder
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.entertainment.room.ListClickListener
import app.image.ImageLoader
import app.ui.window.AgencyRowBinder
import app.badge3.SvgaCache
import app.format.CountFormatter
import app.text.NicknameFormatter
import app.util3.AppUtils
import com.solvifen.app.R
import com.solvifen.app.feature.globalrank.model.GlobalRankUserItemDto
import com.solvifen.app.feature.user.AvatarFrameView
import kotlin.math.roundToLong

class RankUserViewHolder(
    itemView: View,
    val onUserClicked: GlobalRankClickListener,
) : ViewHolder(itemView) {

    val firstAvatar: AvatarFrameView = itemView.findViewById(R.id.astroman_wall_timer)
    val firstNameText: TextView = itemView.findViewById(R.id.hr_btn_room_cat_chat_base)
    val firstValueText: TextView = itemView.findViewById(2131365498)
    val firstRankImage: ImageView = itemView.findViewById(2131363344)

    val secondAvatar: AvatarFrameView = itemView.findViewById(R.id.assim_case_menu)
    val secondNameText: TextView = itemView.findViewById(R.id.hr_divider_main)
    val secondValueText: TextView = itemView.findViewById(2131365503)
    val secondRankImage: ImageView = itemView.findViewById(2131363347)

    val thirdAvatar: AvatarFrameView = itemView.findViewById(R.id.cryo_footer_stats)
    val thirdNameText: TextView = itemView.findViewById(R.id.hr_divider_primary)
    val thirdValueText: TextView = itemView.findViewById(2131365508)
    val thirdRankImage: ImageView = itemView.findViewById(2131363350)

    /**
     * Any rank other than 1 or 2 selects the third view set, so 0 or 4 also bind there.
     */
    fun bindTopUser(rank: Int, user: GlobalRankUserItemDto?, levelFrameUrl: String?) {
        val avatarView: AvatarFrameView
        val nameText: TextView
        val valueText: TextView
        when (rank) {
            1 -> {
                avatarView = firstAvatar
                nameText = firstNameText
                valueText = firstValueText
            }
            2 -> {
                avatarView = secondAvatar
                nameText = secondNameText
                valueText = secondValueText
            }
            else -> {
                avatarView = thirdAvatar
                nameText = thirdNameText
                valueText = thirdValueText
            }
        }

        // Clearing the click listener stops a recycled card from opening the previous user.
        if (user == null) {
            nameText.text = "-"
            AgencyRowBinder.applyNameStyleAnimated(nameText, null, null, Long.MAX_VALUE)
            valueText.text = "-"
            // Ranks 2 and 3 shift the frame down 3dp, and rank 1 does not shift it.
            val yOffsetDp = if (rank == 2 || rank == 3) 3.0f else 0.0f
            // Exceptions from the frame setters are ignored, so the avatar and click binding still
            // run.
            try {
                avatarView.setFrameTranslationYDp(yOffsetDp)
                avatarView.setFrameUrl(levelFrameUrl)
            } catch (_: Exception) {
            }
            ImageLoader.load(avatarView.avatarImageView, null, 2131230944)
            avatarView.setOnClickListener(null)
        } else {
            nameText.text = NicknameFormatter.decodeText(user.nick_name ?: "")
            AgencyRowBinder.applyNameStyleAnimated(nameText, user.name_style, user.vip_name_color, Long.MAX_VALUE)

            val coinValue = user.value
            // roundToLong throws for NaN. runCatching turns that into null, and the value shows 0.
            // For example, 1234.6 displays as the formatted 1235.
            val amount = runCatching { coinValue.roundToLong() }.getOrNull()
            valueText.text = CountFormatter.format(amount ?: 0L)

            val yOffsetDp = if (rank == 2 || rank == 3) 3.0f else 0.0f
            try {
                avatarView.setFrameTranslationYDp(yOffsetDp)
                avatarView.setFrameUrl(levelFrameUrl)
            } catch (_: Exception) {
            }

            val rawHeadImage = (user.head_image)
            // A null head_image stays null. Otherwise the normalised URL is used, or the raw value
            // when normalising returns null.
            val headImageUrl = rawHeadImage?.let { raw ->
                AppUtils.normalizeMediaUrl(raw) ?: raw
            }
            // When SvgaCache refuses the view, no load is started, and the avatar keeps whatever
            // it last showed.
            if (SvgaCache.canLoadInto(avatarView.avatarImageView)) {
                ImageLoader.load(avatarView.avatarImageView, headImageUrl)
            }

            // The listener captures this user, so it must be reset on every bind, as the null
            // branch does.
            avatarView.setOnClickListener(ListClickListener(this, 15, user))
        }
    }
}
