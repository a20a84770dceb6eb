/*
 * Shows reward history rows in a ListAdapter that diffs with whatever callback it is given. Each
 * bind fills in a preview, a name, a context line, a date and a badge from one RewardInboxItemDto.
 * The context line comes from outcome first and from status only when outcome gives no text. The
 * badge also follows outcome when one is present and status otherwise. Because views are reused,
 * every bind sets each field's text and visibility in full, and recycling clears the preview.
 */
package app.rewards

import com.solvifen.app.R
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import app.databinding.RewardItemBinding
import app.helpers.AppHelpers
import app.locale.LocaleUtil
import app.prize.PrizeSize
import app.voucher.MediaTypes
import com.solvifen.app.core.network.model.RewardInboxItemDto
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * список історії нагород: прев'ю, назва, рядок контексту, дата і бейдж стану.
 */
internal class RewardInboxAdapter(
    diffCallback: DiffUtil.ItemCallback<RewardInboxItemDto>,
) : ListAdapter<RewardInboxItemDto, RewardItemViewHolder>(diffCallback) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RewardItemViewHolder {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        val binding = RewardItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return RewardItemViewHolder(binding)
    }

    override fun onBindViewHolder(holder: RewardItemViewHolder, position: Int) {
        val binding = holder.binding
        // Reads from the list last passed to submitList.
        val item = getItem(position)

        // компактний прев'ю нагороди
        binding.preview.size = PrizeSize.MEDIUM
        binding.preview.showPrize(AppHelpers.toShopItemModel(item))

        val ctx = binding.root.context

        // для custom_bg назва береться окремо; інакше display_name, а якщо він порожній - мітка типу
        binding.name.text = if (item.asset_type.equals("custom_bg", ignoreCase = true)) {
            // The custom_bg test ignores case, so every custom_bg item skips display_name and
            // takes this name.
            AppHelpers.getRewardDisplayName(ctx, item)
        } else {
            // A blank display_name counts as missing: "  " trims to "" and falls back to the type
            // label. asset_type is lowercased with Locale.ROOT, so "Frame" matches "frame".
            item.display_name?.trim()?.takeIf { it.isNotEmpty() }
                ?: when (item.asset_type.lowercase(Locale.ROOT)) {
                    "frame" -> ctx.getString(R.string.reward_inbox_asset_frame)
                    "bubble" -> ctx.getString(R.string.reward_inbox_asset_bubble)
                    "car" -> ctx.getString(R.string.reward_inbox_asset_car)
                    "custom_bg" -> ctx.getString(R.string.reward_inbox_asset_custom_bg)
                    "special_id" -> ctx.getString(R.string.reward_inbox_asset_special_id)
                    "id_style" -> ctx.getString(R.string.reward_inbox_asset_id_style)
                    "name_style" -> ctx.getString(R.string.reward_inbox_asset_name_style)
                    "home_effect" -> ctx.getString(R.string.reward_inbox_asset_home_effect)
                    "vip" -> {
                        // level_id may be any Number in extras and is truncated by toInt. For
                        // example, 3.0 gives 3, while a missing value, a non-number, 0 or -2 gives
                        // 1.
                        val levelId = (item.extras?.get("level_id") as? Number)?.toInt()?.takeIf { it > 0 } ?: 1
                        ctx.getString(R.string.reward_inbox_asset_vip, levelId)
                    }
                    else -> AppHelpers.getAssetTypeLabel(ctx, item.asset_type)
                }
        }

        // рядок стану за outcome (outcome_until - секунди)
        val dateRange = item.outcome_until
        // outcome is compared case-sensitively here, unlike status below, which is lowercased
        // first.
        val durationText: String? = when (item.outcome) {
            "setup" -> ctx.getString(R.string.reward_inbox_duration_setup)
            "approved" -> when {
                // Custom assets are called permanent before outcome_until is checked, so their
                // timestamp is never shown.
                MediaTypes.isCustomAsset(item.asset_type) -> ctx.getString(R.string.reward_inbox_duration_permanent)
                // A zero or negative timestamp gives no line, so the status-based message below
                // takes over.
                dateRange <= 0 -> null
                // custom_banner uses the "until" wording and other types use "expires". Both
                // multiply seconds by 1000 to get the milliseconds Date expects (1,000 s becomes
                // 1,000,000 ms) and format in the app locale.
                item.asset_type == "custom_banner" -> ctx.getString(
                    R.string.reward_inbox_duration_until,
                    DateFormat
                        .getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, LocaleUtil.getAppLocale(ctx))
                        .format(Date(dateRange * 1000L)),
                )
                else -> ctx.getString(
                    R.string.reward_inbox_duration_expires,
                    DateFormat
                        .getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, LocaleUtil.getAppLocale(ctx))
                        .format(Date(dateRange * 1000L)),
                )
            }
            "ended" -> when {
                // An ended outcome with no timestamp falls through to the status-based message.
                dateRange <= 0 -> null
                else -> ctx.getString(
                    R.string.reward_inbox_duration_ended,
                    DateFormat
                        .getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, LocaleUtil.getAppLocale(ctx))
                        .format(Date(dateRange * 1000L)),
                )
            }
            "expired" -> ctx.getString(R.string.reward_inbox_duration_expired)
            else -> null
        }
        // без рядка стану - кому надіслано / хто подарував, залежно від status
        val contextMessage: String? = durationText ?: run {
            // Runs only when durationText is null, which covers every outcome other than setup and
            // expired unless a timestamp case produced text.
            when (item.status.lowercase(Locale.ROOT)) {
                "sent" -> {
                    // A sent item whose recipient nickname is null or blank gets no message, and
                    // the view is hidden below.
                    val name = item.consumed_target_user_nickname?.trim().orEmpty()
                    if (name.isNotEmpty()) {
                        ctx.getString(R.string.reward_inbox_sent_to, name)
                    } else {
                        null
                    }
                }
                "used" -> ctx.getString(R.string.reward_inbox_sent_to_self)
                else -> {
                    val giver = item.granted_by_user_nickname?.trim().orEmpty()
                    // Needs both a non-blank nickname and a positive giver id, so a nickname with
                    // id 0 shows nothing.
                    if (giver.isNotEmpty() && item.granted_by_user_id > 0) {
                        ctx.getString(R.string.reward_inbox_gift_from, giver)
                    } else {
                        null
                    }
                }
            }
        }
        binding.message.text = contextMessage
        // Visibility is set both ways on every bind because a reused row may come from an item
        // that had a message.
        binding.message.visibility = if (binding.message.text.isNullOrBlank()) View.GONE else View.VISIBLE

        // для used/sent - consumed_at (якщо є), інакше granted_at
        val inPanelDate = if (item.status.lowercase(Locale.ROOT) == "used" || item.status.lowercase(Locale.ROOT) == "sent") {
            // A consumed_at of 0 or less falls back to granted_at for used and sent rows as well.
            if (item.consumed_at > 0) item.consumed_at else item.granted_at
        } else {
            item.granted_at
        }
        // This format has a fixed English locale, unlike the app-locale formats above. A
        // non-positive timestamp gives empty text.
        val dateText = if (inPanelDate > 0) DATE_FORMAT.format(Date(inPanelDate * 1000L)) else ""
        binding.date.text = dateText

        // An empty outcome means the badge follows status; any status not listed gets the expired
        // styling.
        if (item.outcome.isEmpty()) {
            // без outcome бейдж показує status
            val (textRes, backgroundRes, colorRes) = when (item.status.lowercase(Locale.ROOT)) {
                "expired" -> Triple(R.string.reward_inbox_status_expired, R.drawable.bg_reward_badge_waiting, R.color.reward_badge_waiting)
                "sent" -> Triple(R.string.reward_inbox_status_sent, R.drawable.bg_reward_badge_success, R.color.reward_badge_success)
                "used" -> Triple(R.string.reward_inbox_status_used, R.drawable.bg_reward_badge_success, R.color.reward_badge_success)
                "revoked" -> Triple(R.string.reward_inbox_status_revoked, R.drawable.bg_reward_badge_error, R.color.reward_badge_error)
                else -> Triple(R.string.reward_inbox_status_expired, R.drawable.bg_reward_badge_waiting, R.color.reward_badge_waiting)
            }
            // Text, background and color are all reset so that no styling carries over from a
            // reused row.
            binding.badge.setText(textRes)
            binding.badge.setBackgroundResource(backgroundRes)
            binding.badge.setTextColor(ctx.getColor(colorRes))
        } else {
            // інакше бейдж показує outcome
            val (textRes, backgroundRes, colorRes) = when (item.outcome) {
                "preparing" -> Triple(R.string.reward_inbox_outcome_preparing, R.drawable.bg_reward_badge_waiting, R.color.reward_badge_waiting)
                "rejected" -> Triple(R.string.reward_inbox_outcome_rejected, R.drawable.bg_reward_badge_error, R.color.reward_badge_error)
                "in_review" -> Triple(R.string.reward_inbox_outcome_in_review, R.drawable.bg_reward_badge_waiting, R.color.reward_badge_waiting)
                "ended" -> Triple(R.string.reward_inbox_status_ended, R.drawable.bg_reward_badge_waiting, R.color.reward_badge_waiting)
                "setup" -> Triple(R.string.reward_inbox_outcome_setup, R.drawable.bg_reward_badge_waiting, R.color.reward_badge_waiting)
                "approved" -> Triple(R.string.reward_outcome_approved, R.drawable.bg_reward_badge_success, R.color.reward_badge_success)
                else -> Triple(R.string.reward_inbox_status_expired, R.drawable.bg_reward_badge_waiting, R.color.reward_badge_waiting)
            }
            // An outcome not listed also falls back to the expired text with waiting styling.
            binding.badge.setText(textRes)
            binding.badge.setBackgroundResource(backgroundRes)
            binding.badge.setTextColor(ctx.getColor(colorRes))
        }
    }

    override fun onViewRecycled(holder: RewardItemViewHolder) {
        // Frees the preview when the row leaves the screen, before it is bound to another item.
        holder.binding.preview.clear()
    }

    companion object {
        /**
         * One SimpleDateFormat is shared by every adapter instance; it is not thread-safe, and
         * this file uses it only from onBindViewHolder.
         */
        private val DATE_FORMAT = SimpleDateFormat("MMM d · HH:mm", Locale.ENGLISH)

        val ITEM_CALLBACK = object : DiffUtil.ItemCallback<RewardInboxItemDto>() {
            // Identity is the inventory id, so an item whose state changes is updated in place
            // instead of being removed and inserted.
            override fun areItemsTheSame(oldItem: RewardInboxItemDto, newItem: RewardInboxItemDto): Boolean =
                oldItem.id == newItem.id

            // Any difference that the DTO's equals reports makes DiffUtil rebind that row.
            override fun areContentsTheSame(oldItem: RewardInboxItemDto, newItem: RewardInboxItemDto): Boolean =
                oldItem == newItem
        }
    }
}
