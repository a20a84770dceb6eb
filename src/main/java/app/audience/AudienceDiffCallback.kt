/*
 * Supplies DiffUtil item and content checks for many lists from one class, and the constructor's
 * kind number picks the class that both arguments are cast to. Each kind has its own identity rule
 * in areItemsTheSame, most often one id field, while every kind except 0 compares contents with
 * plain equals. A list must use the kind that matches its items: a mismatched class throws
 * ClassCastException at the cast, and any kind outside 0 to 19 is treated as SeatInfoDto.
 */
package app.audience

import app.buffer.AgeCalculator
import app.family.ui.FamilyClaimLogModel
import app.family.ui.FamilyEarningsLog
import app.family.ui.FamilyJoinRequestModel
import app.family.ui.FamilyMemberModel
import app.family.ui.FamilyRankModel
import app.games.cardgame.LantaRenMoreGridItem
import app.live.room.DayHeader
import app.live.room.KickedCard
import app.live.room.ListItem
import app.live.room.LogEntry
import app.live.room.LogRow
import app.live.room.SectionHeader
import app.media.support.ScannedAudioItem
import app.profile.relations.ProfileRelationUserModel
import app.soundfx.SoundEffectItem
import app.voucher.VoucherListItem

import androidx.recyclerview.widget.DiffUtil

import com.solvifen.app.core.network.model.FamilyRankItemDto
import com.solvifen.app.core.network.model.FamilyTransferCandidateDto
import com.solvifen.app.core.network.model.RewardInboxItemDto
import com.solvifen.app.core.network.model.SeatInfoDto
import com.solvifen.app.core.network.model.SpecialIdAssignmentDto
import com.solvifen.app.core.network.model.SpecialIdLicenseDto
import com.solvifen.app.core.network.model.LantaRenBoardItemDto
import com.solvifen.app.feature.games.model.GameCatalogItemDto

/** Diff callback shared by several lists; [kind] selects the item type being compared. */
class AudienceDiffCallback<T : Any>(private val kind: Int) : DiffUtil.ItemCallback<T>() {
    /**
     * Kind 0 compares members by their AudiencePersonLook, so two members whose looks are equal
     * count as unchanged even when other fields differ; headers and loaders fall back to equals.
     */
    override fun areContentsTheSame(a: T, b: T): Boolean = when (kind) {
        0 -> {
            val oa = a as AudienceItem
            val ob = b as AudienceItem
            if (oa is AudiencePerson && ob is AudiencePerson) AgeCalculator.toAudiencePersonLook(oa.member) == AgeCalculator.toAudiencePersonLook(ob.member)
            else oa == ob
        }
        1 -> (a as LantaRenMoreGridItem) == (b as LantaRenMoreGridItem)
        2 -> (a as ProfileRelationUserModel) == (b as ProfileRelationUserModel)
        3 -> (a as ScannedAudioItem) == (b as ScannedAudioItem)
        4 -> (a as LantaRenBoardItemDto) == (b as LantaRenBoardItemDto)
        5 -> (a as SpecialIdLicenseDto) == (b as SpecialIdLicenseDto)
        6 -> (a as SpecialIdAssignmentDto) == (b as SpecialIdAssignmentDto)
        7 -> (a as ListItem) == (b as ListItem)
        8 -> (a as LogRow) == (b as LogRow)
        9 -> (a as GameCatalogItemDto) == (b as GameCatalogItemDto)
        10 -> (a as VoucherListItem) == (b as VoucherListItem)
        11 -> (a as RewardInboxItemDto) == (b as RewardInboxItemDto)
        12 -> (a as SoundEffectItem) == (b as SoundEffectItem)
        13 -> (a as FamilyClaimLogModel) == (b as FamilyClaimLogModel)
        14 -> (a as FamilyEarningsLog) == (b as FamilyEarningsLog)
        15 -> (a as FamilyMemberModel) == (b as FamilyMemberModel)
        16 -> (a as FamilyRankModel) == (b as FamilyRankModel)
        17 -> (a as FamilyJoinRequestModel) == (b as FamilyJoinRequestModel)
        18 -> (a as FamilyRankItemDto) == (b as FamilyRankItemDto)
        19 -> (a as FamilyTransferCandidateDto) == (b as FamilyTransferCandidateDto)
        else -> (a as SeatInfoDto) == (b as SeatInfoDto)
    }
    override fun areItemsTheSame(a: T, b: T): Boolean = when (kind) {
        0 -> {
            val oa = a as AudienceItem
            val ob = b as AudienceItem
            // Members are the same item when their user ids match; any other pair, such as a
            // header against a member, uses equals.
            if (oa is AudiencePerson && ob is AudiencePerson) oa.member.user.user_id == ob.member.user.user_id
            else oa == ob
        }
        1 -> (a as LantaRenMoreGridItem).key == (b as LantaRenMoreGridItem).key
        2 -> (a as ProfileRelationUserModel).userId == (b as ProfileRelationUserModel).userId
        // Audio items match on the uri's last path segment, or on the whole uri string when that
        // segment is null, so two different uris that end in the same segment count as one item.
        3 -> ((a as ScannedAudioItem).uri.lastPathSegment ?: a.uri.toString()) ==
            ((b as ScannedAudioItem).uri.lastPathSegment ?: b.uri.toString())
        // For example, ids 7 and 0 compare 7 with 0 and differ, while two entries with id 0 and
        // rank 3 match.
        4 -> {
            val oa = a as LantaRenBoardItemDto
            val ob = b as LantaRenBoardItemDto
            // Entries without a user id are matched by rank.
            if (oa.user_id > 0 || ob.user_id > 0) oa.user_id == ob.user_id else oa.rank == ob.rank
        }
        5 -> (a as SpecialIdLicenseDto).license_id == (b as SpecialIdLicenseDto).license_id
        6 -> (a as SpecialIdAssignmentDto).assignment_id == (b as SpecialIdAssignmentDto).assignment_id
        // Only two KickedCard entries or two SectionHeader entries can match; any other pair,
        // including other ListItem subclasses, is always treated as a different item.
        7 -> when {
            a is KickedCard && b is KickedCard -> a.item.kicked_user.user_id == b.item.kicked_user.user_id
            a is SectionHeader && b is SectionHeader -> a.hint == b.hint
            else -> false
        }
        // A pair of unlike types, or of types other than DayHeader and LogEntry, matches only when
        // both are the same object.
        8 -> when {
            a is DayHeader && b is DayHeader -> a.date == b.date
            a is LogEntry && b is LogEntry -> a.item.id == b.item.id
            else -> a === b
        }
        // A catalog game is identified by all four fields together; the casts on this line
        // smart-cast a and b for the next line.
        9 -> (a as GameCatalogItemDto).provider == (b as GameCatalogItemDto).provider &&
            a.category == b.category && a.game_id == b.game_id && a.provider_game_id == b.provider_game_id
        10 -> (a as VoucherListItem).key == (b as VoucherListItem).key
        11 -> (a as RewardInboxItemDto).id == (b as RewardInboxItemDto).id
        12 -> (a as SoundEffectItem).id == (b as SoundEffectItem).id
        13 -> (a as FamilyClaimLogModel).id == (b as FamilyClaimLogModel).id
        14 -> (a as FamilyEarningsLog).id == (b as FamilyEarningsLog).id
        // Family members are keyed by user id, ranks by family id and join requests by request id.
        15 -> (a as FamilyMemberModel).userId == (b as FamilyMemberModel).userId
        16 -> (a as FamilyRankModel).familyId == (b as FamilyRankModel).familyId
        17 -> (a as FamilyJoinRequestModel).requestId == (b as FamilyJoinRequestModel).requestId
        18 -> (a as FamilyRankItemDto).family_id == (b as FamilyRankItemDto).family_id
        19 -> (a as FamilyTransferCandidateDto).user_id == (b as FamilyTransferCandidateDto).user_id
        else -> (a as SeatInfoDto).seat_id == (b as SeatInfoDto).seat_id
    }
}
