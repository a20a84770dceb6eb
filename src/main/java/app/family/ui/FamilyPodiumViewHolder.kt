/*
 * Binds one podium slot of a family ranking. A missing entry hides the slot; otherwise the name,
 * level, badge, compact score, avatar frame and logo are filled in, and a click dispatch is
 * attached. The views to fill are passed in by the caller rather than read from the binding.
 */
package app.family.ui

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.chat2.DispatchClickListener
import app.text.NicknameFormatter
import app.util4.ImageLoader.Companion.applyImageFormatOptions
import app.ui.binding.ItemFamilyPodiumBinding
import app.util4.ImageLoader.Companion.getLevelBadgeRes
import app.util3.AppUtils.Companion.normalizeHttpsUrl
import com.bumptech.glide.Glide
import com.solvifen.app.feature.user.AvatarFrameView
import com.google.android.material.card.MaterialCardView
import java.util.Locale
import kotlin.math.abs

class FamilyPodiumViewHolder(
    val binding: ItemFamilyPodiumBinding,
    val onClick: FamilyActionHandler,
) : RecyclerView.ViewHolder(binding.contentLayout) {
    fun bind(
        view: View,
        badgeCard: MaterialCardView,
        avatarFrameView: AvatarFrameView,
        nameView: TextView,
        levelView: TextView,
        scoreView: TextView,
        item: FamilyRankModel?,
        avatarUrl: String?,
    ) {
        // INVISIBLE, unlike GONE, keeps the empty slot's space so the other slots do not shift.
        if (item == null) {
            view.visibility = View.INVISIBLE
            return
        }
        view.visibility = View.VISIBLE
        val sanitizedName = NicknameFormatter.decodeText(item.name).trim()
        // A name that is blank after decoding and trimming falls back to the id, e.g. familyId 42
        // shows "Family #42".
        nameView.text = if (sanitizedName.isBlank()) "Family #${item.familyId}" else sanitizedName

        // The shown level is clamped to 1..5, while the badge below is chosen from the raw level.
        val levelText = view.context.getString(com.solvifen.app.R.string.level_prefix_labels, item.level.coerceIn(1, 5))
        levelView.text = levelText

        val badgeRes = getLevelBadgeRes(item.level).chipBgRes
        badgeCard.setBackgroundResource(badgeRes)

        // A fixed US locale and left-to-right direction keep digits and the decimal point the same
        // in every app language.
        val locale = Locale.US
        scoreView.setTextLocale(locale)
        scoreView.setTextDirection(View.TEXT_DIRECTION_LTR)
        val score = item.score
        // Scores under 1000, negatives included, print whole; larger ones get one decimal and a
        // suffix, e.g. 2500 becomes 2.5K and 1234567 becomes 1.2M.
        scoreView.text = if (score < 1000L) {
            String.format(locale, "%d", score)
        } else {
            val value = score.toDouble()
            val absValue = abs(value)
            when {
                absValue >= 1E9 -> String.format(locale, "%.1fB", value / 1E9)
                absValue >= 1E6 -> String.format(locale, "%.1fM", value / 1E6)
                absValue >= 1000.0 -> String.format(locale, "%.1fK", value / 1000.0)
                else -> String.format(locale, "%d", score)
            }
        }

        try {
            val normalizedUrl = normalizeHttpsUrl(avatarUrl)
            // The normalized URL is used when one is returned, otherwise the raw one.
            avatarFrameView.setFrameUrl(normalizedUrl ?: avatarUrl)
        } catch (e: Exception) {
            // A frame URL that cannot be applied is ignored
        }
        val logoUrl = (item.logo ?: "").trim()
        if (!logoUrl.isBlank()) {
            val hq = applyImageFormatOptions(
                Glide.with(view).load(logoUrl),
                avatarFrameView.avatarImageView,
                logoUrl,
            )
            hq.into(avatarFrameView.avatarImageView)
        } else {
            // Clearing the image keeps a recycled holder from showing a previous family's logo.
            avatarFrameView.avatarImageView.setImageDrawable(null)
        }
        view.setOnClickListener(DispatchClickListener(this, 18, item))
    }
}
