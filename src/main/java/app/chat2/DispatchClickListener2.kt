package app.chat2

import android.app.Dialog
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.adapter.BannerCallbackAdapter
import app.adapter.CallbackAdapter
import app.adapter.GridCallbackAdapter
import app.chatitem.ChatActionOption
import app.chatitem.ChatRow
import app.chat.message.GiftEventMessage
import app.chat.message.ImageMessage
import app.chat.message.RoomInviteMessage
import app.chat.message.SharedPostMessage
import app.chat.message.VoiceMessage
import app.country.CountryItem
import app.family.FamilyConfirmAction
import app.family.FamilyEntry
import app.callbacks2.LambdaDispatcher
import app.family.ui.FamilyPodiumViewHolder
import app.family.ui.FamilyListAdapter
import app.family.ui.FamilyMemberAdapter
import app.family.ui.FamilyMemberModel
import app.family.ui.FamilyRankModel
import app.family.ui.LantaRenAdapter
import app.feed.FeedItem
import app.feed.FeedItemHolder
import app.feed.FeedTopic
import app.gallery.GalleryHolder
import app.galleryitem.GalleryImage
import app.picker.PickerFragment
import app.pickeritem.PickerItem
import app.recharge.RechargeOption
import app.recharge.RechargePackage
import app.globalrank.async.GlobalRankAdapter
import app.globalrank.async.UserRankAdapter
import app.tasks.Action
import androidx.recyclerview.widget.RecyclerView
import com.solvifen.app.core.network.model.FamilyRankItemDto
import com.solvifen.app.core.network.model.FamilyTransferCandidateDto
import com.solvifen.app.core.network.model.RechargeBannerDto
import com.solvifen.app.core.network.model.LantaRenDto
import com.solvifen.app.feature.family.ui.FamilyDetailActivity
import com.solvifen.app.feature.main.PartyCountryStripView
import kotlinx.coroutines.launch

/**
 * DispatchClickListener's kinds of another version: option chips, the party country strip's
 * `CountryItem` selection, chat action options, chat rows, the picker and gallery, the recharge grid and banners, and
 * the feed items and topics. Their targets and payloads stand in no file; kinds 0 and 22 are built by the program
 * with other targets (CompositeAdapter's room card and GiftAdapter's thumbnail strip pass a GiftAdapter), not these.
 * Kept out of the build, under its own name so the two never meet.
 */
@Suppress("UNCHECKED_CAST")
class DispatchClickListener2(private val target: Any?, private val kind: Int, private val payload: Any?) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            0 -> (target as CallbackAdapter).onItemClick.invoke((payload as OptionChip).value())
            2 -> {
                val strip = target as PartyCountryStripView
                val country = payload as CountryItem?
                if (strip.selectedCountryId != country?.id) {
                    // Keeps the current list and only moves the selection.
                    strip.setCountries(strip.countries, country?.id, true)
                    strip.onCountrySelected?.invoke(country?.id)
                }
            }
            // The isShowing check stops a fast double tap from running the option twice.
            5 -> {
                val dialog = target as Dialog
                if (dialog.isShowing) {
                    dialog.dismiss()
                    (payload as ChatActionOption).onClick.invoke()
                }
            }
            11 -> (target as ((Any?) -> Unit)?)?.invoke((payload as ChatRow).key())
            // The clicked view is required here, so a null view throws.
            12 -> (target as ((View, ChatRow) -> Unit)?)?.invoke(view!!, payload as ChatRow)
            13 -> (target as PickerFragment).onItemPicked(payload as PickerItem)
            14 -> {
                val holder = target as GalleryHolder
                // The drawable is read at click time and may be null if no image has loaded yet.
                val drawable = holder.imageView.drawable
                holder.onImageClick.invoke(payload as GalleryImage, drawable)
            }
            22 -> (target as GridCallbackAdapter).onItemClick.invoke(payload as RechargeOption)
            23 -> (target as BannerCallbackAdapter).onItemClick.invoke(payload as RechargePackage)
            24 -> (target as BannerCallbackAdapter).onItemClick.invoke(payload as RechargeBannerDto)
            25 -> (target as FeedItemHolder).onItemClick.invoke(payload as FeedItem)
            26 -> (target as CallbackAdapter).onItemSelected.invoke(payload as FeedTopic)
            28 -> (target as CallbackAdapter).onItemClick.invoke(payload as String)
        }
    }
}
