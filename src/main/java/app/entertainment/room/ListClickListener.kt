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

// Shared click listener; [type] selects which of the screen actions below runs for [owner] and [item].
class ListClickListener(
    val owner: Any?,
    val type: Int,
    val item: Any?
) : View.OnClickListener {

    /**
     * Casts owner and item according to type, so each type must be paired with the classes its
     * branch expects or a ClassCastException is thrown. Any type above 28 falls to the last
     * branch.
     */
    override fun onClick(v: View) {
        @Suppress("UNCHECKED_CAST")
        when (type) {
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
	    4 -> {
	        val c = item as GatewayCountryModel
                (owner as CountryViewHolder).onClick(c)
	    }
	    5 -> {
	        val search = item as EditText
                CountryPickerFragment.hideKeyboard(search)
                (owner as CountryPickerFragment).dismiss()
	    }
	    6 -> {
                val toolView = owner as CountdownView
                // Nothing happens when the card has no tool bound.
                val tool = toolView.ui?.tool ?: return
                val ui = toolView.ui
                // Ignore taps while the card is busy.
                if (ui != null && ui.busy) return
                val listener = (item as VoiceProfileCardView).listener ?: return
                val host = (listener as CardListenerAdapter).host as LantaRenFragment
                // Ignore tools that are still running or when no user is shown on the card.
                if (host.profileCard.pendingTools.contains(tool) || host.profileCard.user == null) return
                when (tool) {
                    VoiceProfileTool.SET_ADMIN -> {
                        val setAdmin = VoiceProfileTool.SET_ADMIN
                        host.runToolAction(setAdmin, MultiActionCoroutine(host, true, setAdmin, null))
                    }
                    VoiceProfileTool.REMOVE_ADMIN ->
                        host.confirmAction(ConfirmAction.REMOVE_ADMIN, TaskCoroutine(host, 0))
                    VoiceProfileTool.INVITE -> {
                        val seats = SeatRepository.get(host.roomId).seats.value
                        val seatId = if (seats != null) {
                            // Free seats other than seat 1, preferring one that is not banned.
                            val freeSeats = seats
                                .filter { it.seat_id != 1 && !it.occupied }
                                .sortedWith(ComparatorHolder(17))
                            (freeSeats.firstOrNull { !it.is_ban } ?: freeSeats.firstOrNull())?.seat_id
                        } else {
                            null
                        }
                        // With no free seat, the invite is not sent; the card closes and a toast
                        // explains why.
                        if (seatId == null) {
                            host.closeProfileCard()
                            host.showToast(ProfileCardToast.NO_FREE_SEAT)
                        } else {
                            host.runToolAction(VoiceProfileTool.INVITE, ViewModelActionTask(host, seatId, null, 0))
                        }
                    }
                    VoiceProfileTool.MIC -> {
                        val seat = host.profileCard.seat ?: return
                        // Requests the opposite of the seat's current state, so a muted seat is
                        // unmuted and an unmuted seat is muted.
                        val muted = !seat.isMuted
                        host.runToolAction(VoiceProfileTool.MIC, MultiActionCoroutine(host, seat, muted, null, 1))
                    }
                    VoiceProfileTool.CHAT -> {
                        // Chat muting is toggled the same way, from the card's current chat state.
                        val muted = !host.profileCard.isChatMuted()
                        host.runToolAction(VoiceProfileTool.CHAT, MuteToggleCoroutine(host, muted, null, 0))
                    }
                    VoiceProfileTool.TAKE_DOWN -> {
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
                // A partner id of 0 or less means there is no partner, so the tap does nothing.
                // The card closes only after the user home screen has been started.
                if (partnerUserId > 0) {
                    val context = host.context ?: return
                    host.startActivity(UserHomeActivity.newIntent(context, partnerUserId))
                    host.closeProfileCard()
                }
	    }
	    8 -> {
                // An empty ID leaves nothing to copy, so no toast is shown.
                val currentId = (owner as VoiceProfileBinding).idBadge.currentId
                    .takeIf { it.isNotEmpty() } ?: return
                val listener = (item as VoiceProfileCardView).listener ?: return
                val host = (listener as CardListenerAdapter).host as LantaRenFragment
                val context = host.context ?: return
                // "clipboard" is the value of Context.CLIPBOARD_SERVICE. The safe cast stops the
                // action quietly if no manager is returned.
                val manager = context.getSystemService("clipboard") as? ClipboardManager ?: return
                manager.setPrimaryClip(ClipData.newPlainText("ID:", currentId))
                host.showToast(ProfileCardToast.COPIED)
	    }
            9 -> {
                val dispatcher: MessageDispatcher = owner as DefaultMessageDispatcher
                (item as View.OnClickListener).onClick(v)
                dispatcher.dispatch(1)
            }
            10 -> {
                val activity = owner as AvatarCropActivity
                // In rectangle mode, the result carries the crop as left, top, width and height
                // instead of pixels. The result codes 0 and -1 are RESULT_CANCELED and RESULT_OK.
                if (activity.returnCropRect) {
                    val cropUnitRect = activity.cropView.cropUnitRect
                    if (cropUnitRect == null) {
                        activity.setResult(0)
                    } else {
                        val intent = Intent()
                        intent.putExtra(
                            "extra_crop_unit_rect",
                            floatArrayOf(cropUnitRect.left, cropUnitRect.top, cropUnitRect.width(), cropUnitRect.height())
                        )
                        activity.setResult(-1, intent)
                    }
                    activity.finish()
                } else {
                    // The crop keeps the source resolution or is scaled to outputWidth x
                    // outputHeight. createScaledBitmap throws on a size of 0 or less, and
                    // runCatching turns that into null, which ends in a cancelled result.
                    val croppedSourceBitmap: Bitmap? = if (activity.keepSourceSize) {
                        activity.cropView.croppedSourceBitmap
                    } else {
                        val cropView = activity.cropView
                        val width = activity.outputWidth
                        val height = activity.outputHeight
                        val source = cropView.croppedSourceBitmap
                        if (source == null) {
                            null
                        } else {
                            runCatching { Bitmap.createScaledBitmap(source, width, height, true) }.getOrNull()
                        }
                    }
                    if (croppedSourceBitmap == null) {
                        activity.setResult(0)
                        activity.finish()
                    } else {
                        (item as ImageButton).isEnabled = false
                        activity.lifecycleScope.launch { AvatarCropResultJob(activity, croppedSourceBitmap).run() }
                    }
                }
            }
            11 -> {
                val action = (item as PhotoOption).action
                val sheet = owner as MediaPickerSheet
                // The parent manager is read before dismissNow, while the sheet is still attached;
                // after dismissal the sheet may no longer have one.
                val fragmentManager = sheet.parentFragmentManager
                // -1 is used when the sheet was opened without a slot.
                val slot = sheet.requireArguments().getInt("slot", -1)
                sheet.dismissNow()
                fragmentManager.setFragmentResult(
                    "edit_profile_photo_sheet",
                    bundleOf("action" to action.name, "slot" to slot)
                )
            }
            12 -> {
                val activity = owner as Activity
                val link = item as String
                // runCatching drops the failure when no app can handle the link, so the tap does
                // nothing instead of crashing.
                runCatching { activity.startActivity(Intent("android.intent.action.VIEW", Uri.parse(link))) }
            }
            13 -> {
                val item = item as CountryInfo
                (owner as login.CountryViewHolder).onClick(item)
            }
            14 -> {
                val item = item as GlobalRankUserItemDto
                (owner as GlobalRankActivity).openUserHome(item)
            }
            15 -> {
                val item = item as GlobalRankUserItemDto
                (owner as RankUserViewHolder).onUserClicked(item)
            }
            16 -> {
                val item = item as Team
                (owner as TimerSetupPanel).onSidePicked(item)
            }
            17 -> {
                val item = item as LantaRenBoardItemDto
                (owner as BoardItemAdapter).callback(item)
            }
            18 -> {
                // Only a status tagged "retry" reloads the board; in other states the tap is
                // ignored.
                if ((owner as ScreenBinding).statusText.tag == "retry") {
                    (item as RoomBoardFragment).loadBoard(true)
                }
            }
	    19 -> {
	        val context: Context = item as CallMatchActivity
                (owner as AlertDialog).dismiss()
                runCatching { context.startActivity(Intent(context, WalletActivity::class.java)) }
	    }
            20 -> {
                val holder = owner as UserViewHolder
                // The avatar's current drawable is passed along with the user.
                val drawable = holder.avatar.drawable
                val item = item as ProfileRelationUserModel
                holder.onAvatarClick(item, drawable)
            }
            21 -> {
                val fragment = owner as IdentityPickerFragment
                // Selection is ignored while the picker is loading.
                if (!fragment.saving) {
                    fragment.pickedId = (item as VoiceCategoryDto).id
                    fragment.refreshSaveState()
                }
            }
            22 -> {
                val item = item as RelationshipCard
                ((owner as CardAdapter).itemClick as (Any?) -> Any?).invoke(item.partnerUserId)
            }
            23 -> {
                val userId = (item as CpLoveBadge).userId
                val context: Context = owner as UserHomeActivity
                context.startActivity(UserHomeActivity.newIntent(context, userId))
            }
            24 -> {
                val card = owner as KickedCard
                // Unban runs only when the card allows it.
                if (card.active) {
                    (item as KickedCardViewHolder).onUnban(card)
                }
            }
            25 -> {
                val item = item as MiroLixAgencyDto
                (owner as AgencyPicker).toggleListener(item)
            }
            26 -> {
                (owner as BottomSheetDialog).dismiss()
                (item as () -> Unit).invoke()
            }
            27 -> {
                val checked = owner as Ref.BooleanRef
                // The shared flag is flipped before the row is redrawn, so the row shows the new
                // value.
                checked.element = !checked.element
                DialogHelper.renderToggle(item as SwitchRowBinding, checked)
            }
            28 -> {
                val context = (owner as View).context
                val code = item as String
                // Nothing is copied for a blank code.
                if (!code.isBlank()) {
                    val manager = context.getSystemService("clipboard") as? ClipboardManager
                    if (manager != null) {
                        manager.setPrimaryClip(ClipData.newPlainText("agency_code", code))
                        // Android 13+ shows its own clipboard confirmation.
                        if (Build.VERSION.SDK_INT < 33) {
                            // 0 is Toast.LENGTH_SHORT.
                            Toast.makeText(context, 2131887268, 0).show()
                        }
                    }
                }
            }
            else -> {
                val itemTyped = item as MiroLixHistoryItemDto
                (owner as MiroLixAdapter).onItemClick(itemTyped)
            }
        }
    }
}
