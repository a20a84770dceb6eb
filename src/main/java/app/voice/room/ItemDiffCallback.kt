/*
 * Tells DiffUtil how two snapshots of one list differ. Sizes come straight from the lists, kind
 * picks which id field decides whether an old row and a new row are the same entry, and equals
 * decides whether that entry's contents changed. The caller must pass the kind that matches the
 * element type of both lists, because each branch casts elements to one fixed class.
 */
package app.voice.room

import androidx.recyclerview.widget.DiffUtil
import app.media.support.MusicTrack
import app.caldelia.CaldeLiaBubbleItem
import app.caldelia.CaldeLiaCarItem
import app.caldelia.LookFrameItem
import app.caldelia.HomeEffectItem
import app.caldelia.IdStyleItem
import app.caldelia.CaldeLiaNameStyleItem
import app.country.GatewayCountryModel
import login.CountryInfo
import app.post.DynamicPostModel
import app.search.SearchUserModel
import app.family.ui.FamilyMemberAvatarItem
import app.voice.emoji.ZenraFenCategory
import app.voice.emoji.ZenraFenItem
import app.wallet2.SilverExchangeRuleModel
import app.account.model.BlacklistUserModel
import app.store.model.StoreBubbleModel
import app.coroutine.CpCatalogItemModel
import app.store.model.StoreFrameModel
import app.store.model.StoreVehicleModel
import ticket.exchange.FendeViaRuleModel
import com.solvifen.app.core.network.model.LantaRenDto

/** Shared DiffUtil callback for simple item lists. */
class ItemDiffCallback<T : Any>(
    private val oldList: List<T>,
    private val newList: List<T>,
    private val kind: Int,
) : DiffUtil.Callback() {
    /**
     * Sizes are read on each call, so neither list may change while DiffUtil is running.
     */
    override fun getOldListSize(): Int = oldList.size
    override fun getNewListSize(): Int = newList.size
    /**
     * For example, with old [A(id 1), B(id 2)] and new [B(id 2)], the pair (1, 0) is the same
     * item, so DiffUtil reports only A as removed.
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // Casts both elements to the class for kind. A kind that does not match the element type
        // throws ClassCastException, and any kind outside 0..21 falls through to the last branch.
        return when (kind) {
            // Identity key per list type.
            0 -> (oldList[oldItemPosition] as SeatTargetUi).seatNo == (newList[newItemPosition] as SeatTargetUi).seatNo
            1 -> (oldList[oldItemPosition] as MusicTrack).id == (newList[newItemPosition] as MusicTrack).id
            2 -> (oldList[oldItemPosition] as CaldeLiaBubbleItem).id == (newList[newItemPosition] as CaldeLiaBubbleItem).id
            3 -> (oldList[oldItemPosition] as CaldeLiaCarItem).id == (newList[newItemPosition] as CaldeLiaCarItem).id
            // Look frames are keyed by lookId, and kinds 5 and 6 by effectId, not by id.
            4 -> (oldList[oldItemPosition] as LookFrameItem).lookId == (newList[newItemPosition] as LookFrameItem).lookId
            5 -> (oldList[oldItemPosition] as HomeEffectItem).effectId == (newList[newItemPosition] as HomeEffectItem).effectId
            6 -> (oldList[oldItemPosition] as IdStyleItem).effectId == (newList[newItemPosition] as IdStyleItem).effectId
            7 -> (oldList[oldItemPosition] as CaldeLiaNameStyleItem).id == (newList[newItemPosition] as CaldeLiaNameStyleItem).id
            8 -> (oldList[oldItemPosition] as GatewayCountryModel).id == (newList[newItemPosition] as GatewayCountryModel).id
            // Countries in this list are keyed by ISO code, not by a numeric id.
            9 -> (oldList[oldItemPosition] as CountryInfo).isoCode == (newList[newItemPosition] as CountryInfo).isoCode
            10 -> (oldList[oldItemPosition] as DynamicPostModel).id == (newList[newItemPosition] as DynamicPostModel).id
            11 -> (oldList[oldItemPosition] as SearchUserModel).userId == (newList[newItemPosition] as SearchUserModel).userId
            12 -> (oldList[oldItemPosition] as FamilyMemberAvatarItem).userId == (newList[newItemPosition] as FamilyMemberAvatarItem).userId
            // Room entries are keyed by room_id.
            13 -> (oldList[oldItemPosition] as LantaRenDto).room_id == (newList[newItemPosition] as LantaRenDto).room_id
            14 -> (oldList[oldItemPosition] as ZenraFenCategory).id == (newList[newItemPosition] as ZenraFenCategory).id
            15 -> (oldList[oldItemPosition] as ZenraFenItem).id == (newList[newItemPosition] as ZenraFenItem).id
            16 -> (oldList[oldItemPosition] as SilverExchangeRuleModel).id == (newList[newItemPosition] as SilverExchangeRuleModel).id
            17 -> (oldList[oldItemPosition] as BlacklistUserModel).userId == (newList[newItemPosition] as BlacklistUserModel).userId
            18 -> (oldList[oldItemPosition] as StoreBubbleModel).id == (newList[newItemPosition] as StoreBubbleModel).id
            19 -> (oldList[oldItemPosition] as CpCatalogItemModel).catalogId == (newList[newItemPosition] as CpCatalogItemModel).catalogId
            20 -> (oldList[oldItemPosition] as StoreFrameModel).id == (newList[newItemPosition] as StoreFrameModel).id
            21 -> (oldList[oldItemPosition] as StoreVehicleModel).id == (newList[newItemPosition] as StoreVehicleModel).id
            else -> (oldList[oldItemPosition] as FendeViaRuleModel).id == (newList[newItemPosition] as FendeViaRuleModel).id
        }
    }
    /**
     * Compares the two elements with equals. For a data class this checks every constructor
     * property, so any change there triggers a rebind. A class that does not override equals
     * compares references, so each newly built object reports as changed.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        oldList[oldItemPosition] == newList[newItemPosition]
}
