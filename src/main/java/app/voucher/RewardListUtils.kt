/*
 * Builds list data from reward and voucher DTOs. toPhase turns a voucher's state into a
 * VoucherPhase. groupRewards filters rewards, stacks duplicate active rewards into cards and adds
 * expired rewards below a header.
 */
package app.voucher

import com.solvifen.app.core.network.model.RewardInboxItemDto
import com.solvifen.app.core.network.model.VoucherItemDto

/**
 * Unlike MediaTypes.isCustomAsset, this set also includes custom_banner.
 */
val CUSTOM_ASSET_TYPES = setOf("custom_gift", "custom_banner", "custom_frame")

/**
 * Orders by state, with ties broken by id. Null values sort first.
 */
private val ITEM_ORDER = compareBy<RewardInboxItemDto>({ it.state }, { it.id })

fun VoucherItemDto.toPhase(): VoucherPhase = when (state) {
    "done" -> VoucherPhase.DONE
    "expired" -> VoucherPhase.EXPIRED
    "rejected" -> VoucherPhase.REJECTED
    "in_review" -> VoucherPhase.IN_REVIEW
    "preparing" -> VoucherPhase.PREPARING
    "setup" -> {
        // A non-numeric or missing submission_status gives null, so it is not a reupload.
        val isReupload = when (kind) {
            "custom_gift" -> status == "rejected"
            "custom_bg" -> setOf(2, 3).contains((meta?.get("submission_status") as? Number)?.toInt())
            else -> false
        }
        if (isReupload) VoucherPhase.REUPLOAD else VoucherPhase.SETUP
    }
    else -> if (is_actionable) VoucherPhase.SETUP else VoucherPhase.IN_REVIEW
}

fun groupRewards(items: List<RewardInboxItemDto>, filter: RewardFilter): ArrayList<VoucherListItem> {
    val filtered = items.filter { item ->
        filter == RewardFilter.ALL || RewardFilter.fromAssetType(item.asset_type) == filter
    }
    val activeGifts = filtered.filter { it.state != "expired" }
    val expiredGifts = filtered.filter { it.state == "expired" }

    // Active items showing the same reward are stacked into one card.
    val grouped = activeGifts.groupBy { item ->
        listOf(
            item.asset_type.lowercase(),
            item.asset_ref_id,
            item.duration_days,
            item.display_name?.trim(),
            item.preview_image?.trim(),
        )
    }.mapValues { (_, group) -> group.sortedWith(ITEM_ORDER) }

    // groupBy keeps the order of each key's first appearance and never makes an empty group.
    // "Gift" and "gift" with the same other fields therefore give one card with two items.
    val cards = grouped.values.map { group -> RewardCard(items = group) }

    return arrayListOf<VoucherListItem>().apply {
        for (card in cards) add(RewardAction(card))
        if (expiredGifts.isNotEmpty()) {
            add(HeaderItem(RewardSection.EXPIRED))
            for (gift in expiredGifts) {
                add(RewardAction(RewardCard(items = listOf(gift))))
            }
        }
    }
}

/**
 * Returns null unless the item is a custom_banner with a non-blank string file_url.
 */
fun bannerUrl(item: VoucherItemDto): String? {
    if (item.asset_type.equals("custom_banner", ignoreCase = true)) {
        val url = (item.meta?.get("file_url") as? String)?.trim()
        if (!url.isNullOrEmpty()) {
            return url
        }
    }
    return null
}

// Whole days left, rounding a partial day up.
fun daysUntil(targetTime: Long, now: Long): Int {
    if (targetTime <= now) return 0
    val diff = targetTime - now
    // Rounds up, with times in seconds: a difference of 1 gives 1, 86400 gives 1 and 86401 gives
    // 2.
    return ((diff + 86399) / 86400).toInt()
}
