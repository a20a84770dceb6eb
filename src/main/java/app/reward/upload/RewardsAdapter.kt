/*
 * Shows a RecyclerView list of vouchers in three row kinds: section headers, prize cards and
 * voucher rows. getItemViewType maps each list item's type to a view type, and onCreateViewHolder
 * inflates the matching layout. onBindViewHolder fills that layout from the item, reading the
 * current time from the shared clock for expiry and deadline text. Taps go through listener
 * objects that receive this adapter, the bound card or item, and an integer that tells which view
 * was tapped. Recycled holders have their previews cleared.
 */
package app.reward.upload

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.audience.AudienceDiffCallback
import app.databinding.LayoutRewardVoucherRowBinding
import app.databinding.LayoutRewardPrizeTileBinding
import app.helpers.AppHelpers
import app.mirolix.RewardsCallbackAdapter
import app.prize.PrizeArt
import app.prize.SpecialIdShape
import app.locale.LocaleUtil
import app.voice2.LazyValueSupplier
import app.voucher.HeaderItem
import app.voucher.ManageAction
import app.voucher.MediaTypes
import app.voucher.RewardAction
import app.voucher.daysUntil
import app.voucher.VoucherAction
import app.voucher.VoucherListItem
import app.voucher.VoucherPhase
import java.text.DateFormat
import java.util.Date

/**
 * The clock is called on every bind of prize and voucher rows, and its result is cast to Number,
 * so it must return a numeric time value.
 */
class RewardsAdapter(
    val clock: LazyValueSupplier,
    @JvmField val onVoucherTap: RewardsCallbackAdapter,
    @JvmField val onPrizeTap: RewardsCallbackAdapter,
    @JvmField val onHelpTap: RewardsCallbackAdapter,
    @JvmField val onActionTap: RewardsCallbackAdapter,
) : ListAdapter<VoucherListItem, RecyclerView.ViewHolder>(DIFF_CALLBACK) {

    /**
     * The view-type ids are used only inside this adapter, while DIFF_CALLBACK is a single
     * instance shared by every adapter and handed to ListAdapter.
     */
    companion object {
        private const val VIEW_TYPE_HEADER = 0
        private const val VIEW_TYPE_PRIZE = 1
        private const val VIEW_TYPE_CUSTOM_VOUCHER = 2

        @JvmField
        val DIFF_CALLBACK = AudienceDiffCallback<VoucherListItem>(10)
    }

    /**
     * The when is an expression with no else branch, so these three types must cover every
     * VoucherListItem. A new subtype needs a view type here and handling in both create and bind.
     */
    override fun getItemViewType(position: Int): Int = when (getItem(position)) {
        is HeaderItem -> VIEW_TYPE_HEADER
        is RewardAction -> VIEW_TYPE_PRIZE
        is ManageAction -> VIEW_TYPE_CUSTOM_VOUCHER
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Any view type other than header or prize, including the custom voucher type, gets the
        // voucher row layout.
        return when (viewType) {
            VIEW_TYPE_HEADER -> {
                val view = inflater.inflate(2131558865, parent, false)
                // The inflated header layout's root is cast to TextView, so it must be one or view
                // creation fails with ClassCastException.
                TextViewHolder(view as TextView)
            }
            VIEW_TYPE_PRIZE -> {
                val binding = LayoutRewardPrizeTileBinding.inflate(inflater, parent, false)
                PrizeHolder(this, binding)
            }
            else -> {
                val binding = LayoutRewardVoucherRowBinding.inflate(inflater, parent, false)
                PrizePreviewHolder(this, binding)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val item = getItem(position)) {
            is HeaderItem -> {
                val label = (holder as TextViewHolder).label
                val context = label.context
                // Section title, keyed by the section's order
                label.text = context.getString(
                    when (item.section.ordinal) {
                        // Titles are keyed by the section enum's ordinal, so reordering the
                        // constants swaps titles, and a fifth constant reaches the else branch and
                        // throws.
                        0 -> 2131889241
                        1 -> 2131889244
                        2 -> 2131889243
                        3 -> 2131889242
                        else -> throw NoWhenBranchMatchedException()
                    }
                )
            }
            is RewardAction -> {
                val binding = (holder as PrizeHolder).binding
                val card = item.card
                val context = binding.root.context
                val item0 = card.firstItem
                // Only the first item's state decides whether the whole card is drawn as expired.
                val isExpired = card.firstItem.state == "expired"
                val shopItem = AppHelpers.toShopItemModel(item0)

                binding.preview.showPrize(shopItem)
                // Expired cards fade the preview to 45% opacity and also switch the title and
                // expiry colors below.
                binding.previewFrame.alpha = if (isExpired) 0.45f else 1f

                val name = AppHelpers.getRewardDisplayName(context, item0)
                binding.title.apply {
                    text = name
                    setTextColor(context.getColor(if (isExpired) 2131100845 else 2131100844))
                }

                // Badge is shown when any of the card's items is new
                val hasNewItem = card.items.any { it.is_new }
                // The badge shows when any item in the card is new, not only the first item.
                binding.newBadge.visibility = if (hasNewItem) View.VISIBLE else View.GONE

                // Duration
                val days = item0.duration_days
                val memberText = AppHelpers.getMemberCountText(context, days)
                binding.memberCount.apply {
                    // A null member-count text hides the view, and any other value shows it.
                    visibility = if (memberText != null) View.VISIBLE else View.GONE
                    text = memberText
                }

                binding.grantedBy.text = AppHelpers.grantedByText(context, item0)

                // The clock value is converted to Long and passed as the reference time for the
                // expiry text. A null or empty result hides the view.
                val expiryText = AppHelpers.buildExpiryText(context, item0, (clock.invoke() as Number).toLong())
                binding.expiry.apply {
                    visibility = if (expiryText.isNullOrEmpty()) View.GONE else View.VISIBLE
                    text = expiryText
                    setTextColor(context.getColor(if (isExpired) 2131100846 else 2131100836))
                }

                // Item count
                val shardCount = card.items.size
                // The count appears only for cards grouping more than one item: three items show
                // the count string formatted with 3, while a single item hides it.
                if (shardCount > 1) {
                    binding.count.apply {
                        visibility = View.VISIBLE
                        text = context.getString(2131889126, card.items.size)
                    }
                } else {
                    binding.count.visibility = View.GONE
                }

                // Expired cards hide the whole action row, whatever the diamonds check below
                // decides.
                binding.actionRow.visibility = if (isExpired) View.GONE else View.VISIBLE

                // The match ignores case, so "Diamonds" or "DIAMONDS" also hide the diamonds
                // button.
                val isDiamonds = item0.asset_type.equals("diamonds", ignoreCase = true)
                val diamondsVisible = if (!isDiamonds) View.VISIBLE else View.GONE
                binding.diamondsButton.visibility = diamondsVisible

                // All three listeners share the card and differ only by the integer: 0 for the
                // action button, 1 for the diamonds button, 2 for the whole tile. They are created
                // again on each bind, so a recycled view does not keep an earlier card.
                binding.actionButton.setOnClickListener(RewardActionClickListener(this, card, 0))
                binding.diamondsButton.setOnClickListener(RewardActionClickListener(this, card, 1))
                binding.root.setOnClickListener(RewardActionClickListener(this, card, 2))
            }
            is ManageAction -> {
                val binding = (holder as PrizePreviewHolder).binding
                val context = binding.root.context
                val phase = item.phase
                val voucherItem = item.item
                // Expired and rejected vouchers are faded to the same 45% opacity as expired prize
                // cards.
                val faded = phase == VoucherPhase.EXPIRED || phase == VoucherPhase.REJECTED

                // Preview/thumbnail
                val meta = voucherItem.meta ?: emptyMap()
                // The preview source is the first non-blank value among meta file_url, meta
                // submission_file_url and preview_image, and blank or non-string values fall
                // through. For example, file_url "" with submission_file_url "x" gives "x". When
                // no source is found, hasArtwork is false.
                val fileUrl = (meta["file_url"] as? String)?.takeIf { it.isNotBlank() }
                    ?: (meta["submission_file_url"] as? String)?.takeIf { it.isNotBlank() }
                    ?: voucherItem.preview_image?.takeIf { it.isNotBlank() }
                // A blank asset_type falls back to the voucher's kind.
                val previewAsset = voucherItem.asset_type.ifBlank { voucherItem.kind }
                val previewShopItem = PrizeArt(
                    assetType = previewAsset,
                    displayName = voucherItem.title,
                    previewImage = fileUrl,
                    hasArtwork = fileUrl != null,
                    specialId = if (voucherItem.kind == "special_id") {
                        // Special-id previews read their length limits from meta and default them
                        // to 0 when they are missing or not numeric. The charset policy defaults
                        // to "alnum".
                        SpecialIdShape(
                            (meta["exact_length"] as? Number)?.toInt() ?: 0,
                            (meta["max_length"] as? Number)?.toInt() ?: 0,
                            meta["charset_policy"] as? String ?: "alnum",
                            null,
                        )
                    } else null,
                )
                binding.preview.showPrize(previewShopItem)
                binding.previewFrame.alpha = if (faded) 0.45f else 1f

                // Title
                binding.titleText.text = AppHelpers.getVoucherDisplayName(context, voucherItem)

                // NEW badge
                binding.newBadge.visibility = if (voucherItem.is_new) View.VISIBLE else View.GONE

                // Duration text
                val days = (meta["duration_days"] as? Number)?.toInt()
                    ?: (meta["days"] as? Number)?.toInt()
                    ?: 0
                // Days come from meta duration_days, else meta days, else 0; non-numeric values
                // count as missing.
                val memberText = AppHelpers.getMemberCountText(context, days)
                binding.durationText.apply {
                    visibility = if (memberText != null) View.VISIBLE else View.GONE
                    text = memberText
                }

                // Status badge, keyed by the phase's order
                val statusLabel = context.getString(
                    when (phase.ordinal) {
                        // Status labels are keyed by VoucherPhase ordinal, so the enum's
                        // declaration order must match these seven cases, and an eighth constant
                        // throws.
                        0 -> 2131889206
                        1 -> 2131889205
                        2 -> 2131889202
                        3 -> 2131889203
                        4 -> 2131889201
                        5 -> 2131889204
                        6 -> 2131889215
                        else -> throw NoWhenBranchMatchedException()
                    }
                )
                binding.statusText.text = statusLabel

                // Status badge color
                val (bgRes, textColor) = when (phase.ordinal) {
                    // Phase groups share background and text color pairs: ordinals 1 and 5 look
                    // alike, as do ordinals 2, 3 and 6.
                    0 -> 2131231461 to 2131100836
                    1, 5 -> 2131231773 to 2131101027
                    2, 3, 6 -> 2131231775 to 2131101029
                    4 -> 2131231774 to 2131101028
                    else -> throw NoWhenBranchMatchedException()
                }
                binding.statusText.apply {
                    setBackgroundResource(bgRes)
                    setTextColor(context.getColor(textColor))
                }

                // Deadline/deletion text
                val now = (clock.invoke() as Number).toLong()
                // now is compared directly with live_until, which is multiplied by 1000 to build a
                // millisecond Date, so here the clock value is used in the same seconds unit as
                // live_until.
                val deadlineText = when (phase.ordinal) {
                    0, 1 -> {
                        val dl = daysUntil(voucherItem.deadline_at.toLong(), now)
                        // A deadline shows only when deadline_at is above zero and days remain. dl
                        // is both the plural selector and the format argument, so a dl of 3 picks
                        // the plural form for 3 and prints 3.
                        if (voucherItem.deadline_at > 0 && dl > 0)
                            context.resources.getQuantityString(2131755082, dl, dl)
                        else null
                    }
                    2, 3 -> null
                    4, 5 -> {
                        var result: String? = null
                        // Within the ordinal 4 and 5 branch, only a DONE custom_banner that is
                        // still live shows its live-until date. For example, live_until 5000
                        // against now 4000 formats Date(5000000) in the app locale.
                        if (phase == VoucherPhase.DONE && voucherItem.asset_type == "custom_banner") {
                            val m = voucherItem.meta ?: emptyMap()
                            val liveUntil = (m["live_until"] as? Number)?.toLong() ?: 0L
                            if (liveUntil > now) {
                                result = context.getString(
                                    2131889196,
                                    DateFormat.getDateTimeInstance(
                                        DateFormat.MEDIUM,
                                        DateFormat.SHORT,
                                        LocaleUtil.getAppLocale(context),
                                    ).format(Date(liveUntil * 1000L)),
                                )
                            }
                        }
                        // Otherwise the row falls back to the removal countdown from removes_at,
                        // shown only when removes_at is positive and days remain.
                        if (result == null) {
                            val dl = daysUntil(voucherItem.removes_at.toLong(), now)
                            if (voucherItem.removes_at > 0 && dl > 0)
                                context.resources.getQuantityString(2131755083, dl, dl)
                            else null
                        } else result
                    }
                    // The last phase's text comes from AppHelpers, using removes_at and the same
                    // now.
                    6 -> AppHelpers.getRemainingDaysText(context, voucherItem.removes_at, now)
                    else -> throw NoWhenBranchMatchedException()
                }
                binding.deadlineText.apply {
                    visibility = if (deadlineText != null) View.VISIBLE else View.GONE
                    text = deadlineText
                }

                // Review reason (reupload / rejected)
                val reason = if (phase == VoucherPhase.REUPLOAD || phase == VoucherPhase.REJECTED) {
                    // The key fallback happens before the String cast, so a non-null review_reason
                    // that is not a String gives no reason rather than using
                    // submission_review_reason. A whitespace-only reason trims to empty and is
                    // hidden.
                    val m = voucherItem.meta ?: emptyMap()
                    ((m["review_reason"] ?: m["submission_review_reason"]) as? String)
                        ?.let { it.trim().takeIf { s -> s.isNotEmpty() } }
                } else null
                binding.reasonText.apply {
                    visibility = if (reason != null) View.VISIBLE else View.GONE
                    text = if (reason != null)
                        context.getString(2131889209, reason)
                    else null
                }

                // Action button, keyed by the action's order
                val assetType = voucherItem.asset_type
                // A picture upload on a custom asset type gets its own label, with separate
                // wording for reupload. Every other action is labelled by VoucherAction ordinal:
                // ordinals 1 and 3 share text, and ordinal 5 yields null, which hides the button.
                val actionText: String? = when {
                    item.action == VoucherAction.UPLOAD_PICTURE &&
                        MediaTypes.isCustomAsset(assetType) ->
                        context.getString(if (phase == VoucherPhase.REUPLOAD) 2131889210 else 2131889199)
                    else -> when (item.action.ordinal) {
                        0 -> context.getString(2131889207)
                        1, 3 -> context.getString(if (phase == VoucherPhase.REUPLOAD) 2131889212 else 2131889211)
                        2 -> context.getString(2131889200)
                        4 -> context.getString(2131889208)
                        5 -> null
                        else -> throw NoWhenBranchMatchedException()
                    }
                }
                // The click listener is attached even when the button is hidden. Index 0 marks the
                // button and index 1 the whole row, and both carry the bound item.
                binding.actionButton.apply {
                    visibility = if (actionText != null) View.VISIBLE else View.GONE
                    text = actionText
                    setOnClickListener(ItemClickListener(this@RewardsAdapter, item, 0))
                }
                binding.root.setOnClickListener(ItemClickListener(this, item, 1))
            }
        }
    }

    /**
     * Only prize and voucher holders have previews to clear, so header holders need nothing here.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        if (holder is PrizeHolder) {
            holder.binding.preview.clear()
        } else if (holder is PrizePreviewHolder) {
            holder.binding.preview.clear()
        }
    }
}
