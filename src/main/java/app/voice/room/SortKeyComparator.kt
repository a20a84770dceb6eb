/*
 * Compares two values in a way chosen by mode, with delegate holding what that mode needs: a
 * comparator, a list, an Instant, a RecyclerView or a label. Most modes ask the delegate
 * comparator first and compare one field of the items only on a tie. Passing a SortKeyComparator
 * as delegate chains several keys. Other modes rank by list position, adapter position, computed
 * end time or label match, and unmatched modes use the SilverExchangeRuleModel id tie-break. Casts
 * are unchecked, so a mode paired with the wrong element or delegate type throws
 * ClassCastException.
 */
package app.voice.room

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.badge.AvatarFrameSummary
import app.badge.CarSummary
import app.bootstrap.LastModifiedComparator
import app.callbacks2.OfficialInboxItem
import app.chat2.ConversationComparator
import app.live.room.KickedCard
import app.live.room.KickedUtils
import app.soundfx.SoundEffectItem
import app.lanrerel.LanreRelGiftChip
import app.wallet2.SilverExchangeRuleModel
import com.android.billingclient.api.Purchase
import com.solvifen.app.core.network.model.C2CConversationSummaryDto
import com.solvifen.app.core.network.model.FamilyMemberItemDto
import com.solvifen.app.core.network.model.GiftQuantityPresetDto
import com.solvifen.app.core.network.model.GiftTypeDto
import com.solvifen.app.feature.globalrank.model.GlobalRankUserItemDto
import java.io.File
import java.time.Instant
import java.util.Comparator

@Suppress("UNCHECKED_CAST")
class SortKeyComparator(val delegate: Any, val mode: Int) : Comparator<Any?> {
    /**
     * A tie-break written as compareValues(b, a) sorts that key descending; compareValues(a, b)
     * sorts it ascending.
     */
    override fun compare(a: Any?, b: Any?): Int = when (mode) {
        // Delegate ties fall back to ascending GiftTypeDto id.
        0 -> (delegate as Comparator<Any?>).compare(a, b).let { cur -> if (cur != 0) cur else compareValues((a as GiftTypeDto).id, (b as GiftTypeDto).id) }
        // Same tie-break as mode 0 under its own mode number.
        1 -> (delegate as Comparator<Any?>).compare(a, b).let { cur -> if (cur != 0) cur else compareValues((a as GiftTypeDto).id, (b as GiftTypeDto).id) }
        // Larger num comes first. For example, with a.num 99 and b.num 10, compareValues(10, 99)
        // is negative, so a sorts earlier.
        2 -> (delegate as Comparator<Any?>).compare(a, b).let { cur -> if (cur != 0) cur else compareValues((b as GiftQuantityPresetDto).num, (a as GiftQuantityPresetDto).num) }
        // The delegate must itself be a SortKeyComparator. Its ties break on ascending seatId.
        3 -> (delegate as SortKeyComparator).compare(a, b).let { cur -> if (cur != 0) cur else compareValues((a as DeferredFrameRequest).seatId, (b as DeferredFrameRequest).seatId) }
        // Ties break on occupied in descending order.
        4 -> (delegate as Comparator<Any?>).compare(a, b).let { cur -> if (cur != 0) cur else compareValues((b as DeferredFrameRequest).occupied, (a as DeferredFrameRequest).occupied) }
        // Each entry's numeric key indexes the delegate list, and the looked-up values sort
        // descending, with a missing index or null counted as 0. For example, with list [5, 9],
        // key 1 (value 9) sorts before key 0 (value 5).
        5 -> compareValues(
            (delegate as List<*>).getOrNull(((b as Map.Entry<*, *>).key as Number).toInt()) as Int? ?: 0,
            delegate.getOrNull(((a as Map.Entry<*, *>).key as Number).toInt()) as Int? ?: 0,
        )
        // Numbers follow their position in the delegate list. A value not in the list gets indexOf
        // -1, so it sorts before every listed value.
        6 -> compareValues(
            (delegate as ArrayList<*>).indexOf((a as Number).toInt()),
            delegate.indexOf((b as Number).toInt()),
        )
        // Ties break on updatedAtMs descending, newest first.
        7 -> (delegate as Comparator<Any?>).compare(a, b).let { cur -> if (cur != 0) cur else compareValues((b as LanreRelGiftChip).updatedAtMs, (a as LanreRelGiftChip).updatedAtMs) }
        // Ties break on ascending user_id.
        8 -> (delegate as Comparator<Any?>).compare(a, b).let { cur -> if (cur != 0) cur else compareValues((a as GlobalRankUserItemDto).user_id, (b as GlobalRankUserItemDto).user_id) }
        9 -> (delegate as Comparator<Any?>).compare(a, b).let { cur -> if (cur != 0) cur else compareValues((a as GlobalRankUserItemDto).user_id, (b as GlobalRankUserItemDto).user_id) }
        // A null expiresAt counts as 0, so on a tie those items sort after any with a positive
        // expiry.
        10 -> (delegate as Comparator<Any?>).compare(a, b).let { cur -> if (cur != 0) cur else compareValues((b as CarSummary).expiresAt ?: 0L, (a as CarSummary).expiresAt ?: 0L) }
        // Chained after another SortKeyComparator, with a final tie-break on descending id.
        11 -> (delegate as SortKeyComparator).compare(a, b).let { cur -> if (cur != 0) cur else compareValues((b as CarSummary).id, (a as CarSummary).id) }
        // Same null-as-0, descending expiresAt rule as mode 10, for avatar frames.
        12 -> (delegate as Comparator<Any?>).compare(a, b).let { cur -> if (cur != 0) cur else compareValues((b as AvatarFrameSummary).expiresAt ?: 0L, (a as AvatarFrameSummary).expiresAt ?: 0L) }
        13 -> (delegate as SortKeyComparator).compare(a, b).let { cur -> if (cur != 0) cur else compareValues((b as AvatarFrameSummary).id, (a as AvatarFrameSummary).id) }
        // The end time is computed against the delegate Instant, and the latest effective end
        // comes first.
        14 -> compareValues(
            KickedUtils.effectiveEnd(b as KickedCard, (delegate as Instant)),
            KickedUtils.effectiveEnd(a as KickedCard, delegate),
        )
        // Permanent kicks map to Instant.EPOCH. On a tie, they sort before timed kicks whose until
        // is later than the epoch.
        15 -> (delegate as Comparator<Any?>).compare(a, b).let { cur -> if (cur != 0) cur else compareValues(
            if (KickedUtils.isPermanent(a as KickedCard)) Instant.EPOCH else a.until,
            if (KickedUtils.isPermanent(b as KickedCard)) Instant.EPOCH else b.until,
        ) }
        // Ties break on kickedAt descending, most recent first.
        16 -> (delegate as SortKeyComparator).compare(a, b).let { cur -> if (cur != 0) cur else compareValues((b as KickedCard).kickedAt, (a as KickedCard).kickedAt) }
        // Ties break on descending inbox item id.
        17 -> (delegate as Comparator<Any?>).compare(a, b).let { cur -> if (cur != 0) cur else compareValues((b as OfficialInboxItem).id, (a as OfficialInboxItem).id) }
        18 -> (delegate as Comparator<Any?>).compare(a, b).let { cur -> if (cur != 0) cur else compareValues((b as OfficialInboxItem).id, (a as OfficialInboxItem).id) }
        // Files the delegate ranks equal are ordered by ascending name.
        19 -> (delegate as LastModifiedComparator).compare(a, b).let { cur -> if (cur != 0) cur else compareValues((a as File).name, (b as File).name) }
        // timestamps below 10^10 are in seconds and get scaled to milliseconds
        20 -> (delegate as ConversationComparator).compare(a, b).let { cur -> if (cur != 0) cur else compareValues(
            ((b as C2CConversationSummaryDto).last_message_at ?: 0L).let { t -> if (t < 10_000_000_000L) t * 1000L else t },
            ((a as C2CConversationSummaryDto).last_message_at ?: 0L).let { t -> if (t < 10_000_000_000L) t * 1000L else t },
        ) }
        // Final tie-break in the chain on descending conversation_id.
        21 -> (delegate as SortKeyComparator).compare(a, b).let { cur -> if (cur != 0) cur else compareValues((b as C2CConversationSummaryDto).conversation_id, (a as C2CConversationSummaryDto).conversation_id) }
        // Views are ordered by their adapter position in the RecyclerView passed as the delegate.
        22 -> compareValues(
            (delegate as RecyclerView).getChildAdapterPosition(a as View),
            delegate.getChildAdapterPosition(b as View),
        )
        // Ties break on descending sound effect id.
        23 -> (delegate as Comparator<Any?>).compare(a, b).let { cur -> if (cur != 0) cur else compareValues((b as SoundEffectItem).id, (a as SoundEffectItem).id) }
        // Final ascending user_id tie-break after a chained SortKeyComparator.
        24 -> (delegate as SortKeyComparator).compare(a, b).let { cur -> if (cur != 0) cur else compareValues((a as FamilyMemberItemDto).user_id, (b as FamilyMemberItemDto).user_id) }
        // Descending is_admin puts admins ahead when it is a Boolean, because true sorts after
        // false.
        25 -> (delegate as Comparator<Any?>).compare(a, b).let { cur -> if (cur != 0) cur else compareValues((b as FamilyMemberItemDto).is_admin, (a as FamilyMemberItemDto).is_admin) }
        // Highest weekly_points first on a tie from the chained comparator.
        26 -> (delegate as SortKeyComparator).compare(a, b).let { cur -> if (cur != 0) cur else compareValues((b as FamilyMemberItemDto).weekly_points, (a as FamilyMemberItemDto).weekly_points) }
        27 -> {
            // entries holding the given label (after trimming) sort first
            val free = delegate as String
            // A blank label matches nothing, so every pair then compares equal.
            val bIsFree = !free.isBlank() && ((b as Purchase).products as Collection<*>).any { (it as String).trim() == free }
            val aIsFree = !free.isBlank() && ((a as Purchase).products as Collection<*>).any { (it as String).trim() == free }
            // With a matching and b not, compareValues(false, true) is negative, so the matching
            // purchase sorts first.
            compareValues(bIsFree, aIsFree)
        }
        else -> (delegate as Comparator<Any?>).compare(a, b).let { cur -> if (cur != 0) cur else compareValues((a as SilverExchangeRuleModel).id, (b as SilverExchangeRuleModel).id) }
    }
}
