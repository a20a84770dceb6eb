/*
 * Routes one click to one of many screens and holders. The type given to the constructor picks a
 * branch, and that branch casts owner and item to the classes it expects before handing the click
 * on. Nothing checks the pairing ahead of time, so a type given with the wrong objects fails with
 * a ClassCastException only when the view is tapped. Most branches only forward the click. The
 * profile card's tool branch (6), with its pick of a free seat for invites, holds the only logic
 * of its own.
 */
package app.entertainment.room

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import app.badge.CpLoveBadge
import app.chat.ItemViewHolder
import app.country.GatewayCountryModel
import app.country.CountryPickerFragment
import app.country.CountryViewHolder
import androidx.appcompat.app.AlertDialog
import app.globalrank.async.RankUserViewHolder
import app.mirolix.DialogHelper
import app.mirolix.MiroLixAdapter
import app.mirolix.ui.AgencyPicker
import app.live.room.KickedCard
import app.live.room.KickedCardViewHolder
import app.profile.edit.AvatarCropResultJob
import app.profile.edit.MediaPickerSheet
import app.profile.edit.PhotoOption
import app.profile.relations.ProfileRelationUserModel
import app.profile.relations.UserViewHolder
import app.profile.ui.CardAdapter
import app.profile.ui.RelationshipCard
import app.ui.binding.ScreenBinding
import app.ui.binding.SwitchRowBinding
import app.ui.binding.VoiceProfileBinding
import app.ui.picker.TimerSetupPanel
import com.google.android.material.bottomsheet.BottomSheetDialog
import app.voice.profile.ConfirmAction
import app.voice.profile.CountdownView
import app.voice.profile.ProfileCardToast
import app.voice.profile.SeatRepository
import app.voice.room.EmojiAdapter
import app.voice.room.MultiActionCoroutine
import app.voice.room.MuteToggleCoroutine
import app.voice.room.TaskCoroutine
import app.voice.room.ViewModelActionTask
import app.voice.room.LantaRenFragment
import app.lanrerel.Team
import app.lantaren.board.BoardItemAdapter
import app.lantaren.board.RoomBoardFragment
import cards.CardListenerAdapter
import dispatch.DefaultMessageDispatcher
import dispatch.MessageDispatcher
import login.CountryInfo
import app.stream.ComparatorHolder
import app.voice.profile.VoiceProfileTool
import cybeza.IdentityPickerFragment
import com.solvifen.app.core.network.model.CpRelationshipCardDto
import com.solvifen.app.core.network.model.GiftCatalogItemDto
import com.solvifen.app.core.network.model.GiftTypeDto
import com.solvifen.app.core.network.model.MiroLixAgencyDto
import com.solvifen.app.core.network.model.MiroLixHistoryItemDto
import com.solvifen.app.core.network.model.VoiceCategoryDto
import com.solvifen.app.core.network.model.LantaRenBoardItemDto
import com.solvifen.app.feature.call.CallMatchActivity
import com.solvifen.app.feature.games.model.GameCatalogItemDto
import com.solvifen.app.feature.globalrank.model.GlobalRankUserItemDto
import com.solvifen.app.feature.globalrank.ui.GlobalRankActivity
import com.solvifen.app.feature.profile.edit.AvatarCropActivity
import com.solvifen.app.feature.profile.userhome.UserHomeActivity
import com.solvifen.app.feature.voice.profilecard.VoiceProfileCardView
import com.solvifen.app.feature.wallet.WalletActivity
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch

/**
 * The roles of another version that shared [ListClickListener]'s types (9, 11, 16, 27, the default, and 21: the room identity
 * picker's category rows, whose IdentityPickerFragment is kept out for good with the room identity sheet): clicks of screens
 * and holders that no file of this tree holds. No file constructs ListClickListener with these
 * types. Kept out of the build, under its own name so the two never meet.
 */
class ListClickListener2(
    val owner: Any?,
    val type: Int,
    val item: Any?
) : View.OnClickListener {

    /**
     * Only branch 9 uses the clicked view, passing it on to the wrapped listener.
     */
    override fun onClick(v: View) {
        @Suppress("UNCHECKED_CAST")
        when (type) {
            21 -> {
                val fragment = owner as IdentityPickerFragment
                // Row taps are ignored while the picker is saving, so the pick cannot change under
                // a save in progress.
                if (!fragment.saving) {
                    fragment.pickedId = (item as VoiceCategoryDto).id
                    // The new id is stored first so that refreshSaveState works from the row just
                    // tapped.
                    fragment.refreshSaveState()
                }
            }
            9 -> {
                val dispatcher: MessageDispatcher = owner as DefaultMessageDispatcher
                (item as View.OnClickListener).onClick(v)
                dispatcher.dispatch(1)
            }
            11 -> {
                val action = (item as PhotoOption).action
                val sheet = owner as MediaPickerSheet
                // The manager and the slot are both read before dismissNow, because a removed
                // sheet can no longer reach its parent fragment manager or its arguments.
                val fragmentManager = sheet.parentFragmentManager
                // A sheet opened without a "slot" argument forwards -1.
                val slot = sheet.requireArguments().getInt("slot", -1)
                sheet.dismissNow()
                // The action goes into the result as its enum name, so whoever listens for
                // "edit_profile_photo_sheet" receives a String.
                fragmentManager.setFragmentResult(
                    "edit_profile_photo_sheet",
                    bundleOf("action" to action.name, "slot" to slot)
                )
            }
            16 -> {
                val item = item as Team
                (owner as TimerSetupPanel).onSidePicked(item)
            }
            27 -> {
                // The BooleanRef is shared with whoever built this listener, so flipping it
                // changes the state they read, and renderToggle redraws the row from it (false
                // becomes true, and so on).
                val checked = owner as Ref.BooleanRef
                checked.element = !checked.element
                DialogHelper.renderToggle(item as SwitchRowBinding, checked)
            }
            20 -> {
                val holder = owner as UserViewHolder
                // The avatar's drawable is read at tap time, so the image shown right now is
                // handed over with the user.
                val drawable = holder.avatar.drawable
                val item = item as ProfileRelationUserModel
                holder.onAvatarClick(item, drawable)
            }
            25 -> {
                val item = item as MiroLixAgencyDto
                (owner as AgencyPicker).toggleListener(item)
            }
	    // Branches 0 to 3 only forward the typed item. Branches 0 and 1 both take a
	    // GameCatalogItemDto but pass it to different holders.
	    0 -> {
	        val it = item as GameCatalogItemDto
                (owner as CatalogViewHolder).onClick(it)
	    }
	    1 -> {
	        val game = item as GameCatalogItemDto
                (owner as GameItemViewHolder).onClick(game)
	    }
	    2 -> {
	        val gift = item as GiftTypeDto
                (owner as EmojiAdapter).sendGiftListener(gift)
	    }
	    3 -> {
	        val gift = item as GiftCatalogItemDto
                (owner as ItemViewHolder).onClick(gift)
	    }
	    5 -> {
	        val search = item as EditText
                // The keyboard is hidden from the search field before the picker is dismissed.
                CountryPickerFragment.hideKeyboard(search)
                (owner as CountryPickerFragment).dismiss()
	    }
	    6 -> {
                val toolView = owner as CountdownView
                // Taps do nothing when the card shows no tool or when its UI is busy.
                val tool = toolView.ui?.tool ?: return
                val ui = toolView.ui
                if (ui != null && ui.busy) return
                val listener = (item as VoiceProfileCardView).listener ?: return
                val host = (listener as CardListenerAdapter).host as LantaRenFragment
                // Ignore tools that are still running or when no user is shown on the card.
                if (host.profileCard.pendingTools.contains(tool) || host.profileCard.user == null) return
                // A tool with no branch below does nothing.
                when (tool) {
                    VoiceProfileTool.SET_ADMIN -> {
                        // SET_ADMIN runs at once. REMOVE_ADMIN and KICK go through confirmAction
                        // with TaskCoroutine kinds 0 and 1 instead.
                        val setAdmin = VoiceProfileTool.SET_ADMIN
                        host.runToolAction(setAdmin, MultiActionCoroutine(host, true, setAdmin, null))
                    }
                    VoiceProfileTool.REMOVE_ADMIN ->
                        host.confirmAction(ConfirmAction.REMOVE_ADMIN, TaskCoroutine(host, 0))
                    VoiceProfileTool.INVITE -> {
                        val seats = SeatRepository.get(host.roomId).seats.value
                        // Suppose seat 1 is free, seat 2 is taken, seat 3 is free but banned and
                        // seat 4 is free. The candidates are 3 and 4, ordered by
                        // ComparatorHolder(17), and the first unbanned one, 4, is chosen. If only
                        // banned seats are free, the first of them is used. Seat 1 is never
                        // offered.
                        val seatId = if (seats != null) {
                            // Free seats other than seat 1, preferring one that is not banned.
                            val freeSeats = seats
                                .filter { it.seat_id != 1 && !it.occupied }
                                .sortedWith(ComparatorHolder(17))
                            (freeSeats.firstOrNull { !it.is_ban } ?: freeSeats.firstOrNull())?.seat_id
                        } else {
                            // A seat list that has not loaded is treated like one with no free
                            // seat.
                            null
                        }
                        if (seatId == null) {
                            // The card is closed before the no-free-seat toast shows.
                            host.closeProfileCard()
                            host.showToast(ProfileCardToast.NO_FREE_SEAT)
                        } else {
                            host.runToolAction(VoiceProfileTool.INVITE, ViewModelActionTask(host, seatId, null, 0))
                        }
                    }
                    VoiceProfileTool.MIC -> {
                        val seat = host.profileCard.seat ?: return
                        // The requested state is the opposite of the seat's current one, so a
                        // muted seat is unmuted.
                        val muted = !seat.isMuted
                        host.runToolAction(VoiceProfileTool.MIC, MultiActionCoroutine(host, seat, muted, null, 1))
                    }
                    VoiceProfileTool.CHAT -> {
                        // Chat works the same way: the request flips the card's current chat mute.
                        val muted = !host.profileCard.isChatMuted()
                        host.runToolAction(VoiceProfileTool.CHAT, MuteToggleCoroutine(host, muted, null, 0))
                    }
                    VoiceProfileTool.TAKE_DOWN -> {
                        // Taking someone down needs a seat on the card, so a user without one gets
                        // no action.
                        val seat = host.profileCard.seat ?: return
                        host.runToolAction(VoiceProfileTool.TAKE_DOWN, ViewModelActionTask(host, seat, null, 1))
                    }
                    VoiceProfileTool.KICK ->
                        host.confirmAction(ConfirmAction.KICK, TaskCoroutine(host, 1))
                }
	    }
	    7 -> {
                val listener = (owner as VoiceProfileCardView).listener ?: return
                val partnerUserId = (item as CpRelationshipCardDto).partner_user_id
                val host = (listener as CardListenerAdapter).host as LantaRenFragment
                // Only a positive partner id opens that user's home page; otherwise the card stays
                // open.
                if (partnerUserId > 0) {
                    val context = host.context ?: return
                    host.startActivity(UserHomeActivity.newIntent(context, partnerUserId))
                    // The card closes only after the home page has been started.
                    host.closeProfileCard()
                }
	    }
	    8 -> {
                // When the id badge is empty, nothing is copied.
                val currentId = (owner as VoiceProfileBinding).idBadge.currentId
                    .takeIf { it.isNotEmpty() } ?: return
                val listener = (item as VoiceProfileCardView).listener ?: return
                val host = (listener as CardListenerAdapter).host as LantaRenFragment
                val context = host.context ?: return
                // "clipboard" is Context.CLIPBOARD_SERVICE. The safe cast returns when no
                // ClipboardManager comes back.
                val manager = context.getSystemService("clipboard") as? ClipboardManager ?: return
                // The clip's label is "ID:" and its text is the badge's id.
                manager.setPrimaryClip(ClipData.newPlainText("ID:", currentId))
                host.showToast(ProfileCardToast.COPIED)
	    }
	    19 -> {
	        // Here item is the calling activity, used as the context, and the dialog closes before
	        // the wallet opens.
	        val context: Context = item as CallMatchActivity
                (owner as AlertDialog).dismiss()
                // runCatching swallows any failure to start the wallet, such as
                // ActivityNotFoundException, so the tap only closes the dialog.
                runCatching { context.startActivity(Intent(context, WalletActivity::class.java)) }
	    }
            // ListClickListener's default (a history row's tap): no file constructs it with another type.
            else -> {
                // Every type without a branch above lands here and is taken to be a history row of
                // a MiroLixAdapter.
                val itemTyped = item as MiroLixHistoryItemDto
                (owner as MiroLixAdapter).onItemClick(itemTyped)
            }
        }
    }
}
