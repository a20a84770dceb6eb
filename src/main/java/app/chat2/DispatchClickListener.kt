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
import app.family.ui.FamilyItemViewHolder2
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

// One click listener shared by many views; kind selects what a click does.
@Suppress("UNCHECKED_CAST")
class DispatchClickListener(private val target: Any?, private val kind: Int, private val payload: Any?) : View.OnClickListener {
    /**
     * Each kind fixes the types target and payload must have; a mismatch throws ClassCastException
     * on click.
     */
    override fun onClick(view: View?) {
        when (kind) {
            0 -> (target as CallbackAdapter).onItemClick.invoke((payload as OptionChip).value())
            1 -> ((target as GlobalRankAdapter).onUserClicked as (LantaRenDto) -> Any?).invoke(payload as LantaRenDto)
            2 -> {
                val strip = target as PartyCountryStripView
                val country = payload as CountryItem?
                if (strip.selectedCountryId != country?.id) {
                    // Keeps the current list and only moves the selection.
                    strip.setCountries(strip.countries, country?.id, true)
                    strip.onCountrySelected?.invoke(country?.id)
                }
            }
            3 -> (target as CountryChipAdapter).onCountryClick.invoke(payload as CountryItem)
            4 -> {
                (target as Dialog).dismiss()
                (payload as Action).onClick.invoke()
            }
            // The isShowing check stops a fast double tap from running the option twice.
            5 -> {
                val dialog = target as Dialog
                if (dialog.isShowing) {
                    dialog.dismiss()
                    (payload as ChatActionOption).onClick.invoke()
                }
            }
            // Nullable function targets are skipped silently when null.
            6 -> (target as ((GiftEventMessage) -> Unit)?)?.invoke(payload as GiftEventMessage)
            7 -> {
                val message = target as ImageMessage
                // A burn photo that was already viewed ignores taps; normal images always pass
                // through.
                if (!message.isBurnPhoto || !message.burnViewed) {
                    (payload as ((ImageMessage) -> Unit)?)?.invoke(message)
                }
            }
            8 -> (target as ((RoomInviteMessage) -> Unit)?)?.invoke(payload as RoomInviteMessage)
            9 -> (target as ((SharedPostMessage) -> Unit)?)?.invoke(payload as SharedPostMessage)
            10 -> (target as ((VoiceMessage) -> Unit)?)?.invoke(payload as VoiceMessage)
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
            // The popup closes before the confirm action starts, and the action is tied to the
            // activity lifecycle.
            15 -> {
                (target as Dialog).dismiss()
                val activity = payload as FamilyDetailActivity
                activity.lifecycleScope.launch { FamilyConfirmAction(activity).run() }
            }
            16 -> (target as FamilyMemberAdapter).clickHandler.invoke(payload as FamilyMemberModel)
            17 -> (target as FamilyListAdapter).onItemClick.invoke(payload as FamilyEntry)
            18 -> (target as FamilyItemViewHolder2).onClick.invoke(payload as FamilyRankModel?)
            19 ->
                (target as LantaRenAdapter).onItemClick.invoke(payload as LantaRenDto)
            20 -> (target as LambdaDispatcher).invoke(payload as FamilyRankItemDto)
            21 -> (target as FamilyListAdapter).onItemClick.invoke(payload as FamilyTransferCandidateDto)
            22 -> (target as GridCallbackAdapter).onItemClick.invoke(payload as RechargeOption)
            23 -> (target as BannerCallbackAdapter).onItemClick.invoke(payload as RechargePackage)
            24 -> (target as BannerCallbackAdapter).onItemClick.invoke(payload as RechargeBannerDto)
            25 -> (target as FeedItemHolder).onItemClick.invoke(payload as FeedItem)
            26 -> (target as CallbackAdapter).onItemSelected.invoke(payload as FeedTopic)
            27 -> {
                // -1 means the holder is no longer bound to a position, so the click is dropped.
                val position = (target as RecyclerView.ViewHolder).bindingAdapterPosition
                if (position != -1) {
                    val adapter = payload as UserRankAdapter
                    val previous = adapter.selectedTabPosition
                    adapter.selectedTabPosition = position
                    // Both rows are refreshed so the old one loses its mark and the new one gains
                    // it; tapping the same row refreshes it twice.
                    adapter.notifyItemChanged(previous)
                    adapter.notifyItemChanged(adapter.selectedTabPosition)
                    (adapter.callback as (Any?) -> Any?).invoke(adapter.items[position])
                }
            }
            28 -> (target as CallbackAdapter).onItemClick.invoke(payload as String)
            else -> {
                val dialog = target as Dialog
                dialog.dismiss()
                (payload as () -> Unit).invoke()
            }
        }
    }
}
