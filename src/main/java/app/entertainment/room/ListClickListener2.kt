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
 * The roles of another version that shared [ListClickListener]'s types (9, 11, 16, 27): clicks of screens
 * and holders that no file of this tree holds. No file constructs ListClickListener with these
 * types. Kept out of the build, under its own name so the two never meet.
 */
class ListClickListener2(
    val owner: Any?,
    val type: Int,
    val item: Any?
) : View.OnClickListener {

    override fun onClick(v: View) {
        @Suppress("UNCHECKED_CAST")
        when (type) {
            9 -> {
                val dispatcher: MessageDispatcher = owner as DefaultMessageDispatcher
                (item as View.OnClickListener).onClick(v)
                dispatcher.dispatch(1)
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
            16 -> {
                val item = item as Team
                (owner as TimerSetupPanel).onSidePicked(item)
            }
            27 -> {
                val checked = owner as Ref.BooleanRef
                // The shared flag is flipped before the row is redrawn, so the row shows the new
                // value.
                checked.element = !checked.element
                DialogHelper.renderToggle(item as SwitchRowBinding, checked)
            }
            20 -> {
                val holder = owner as UserViewHolder
                // The avatar's current drawable is passed along with the user.
                val drawable = holder.avatar.drawable
                val item = item as ProfileRelationUserModel
                holder.onAvatarClick(item, drawable)
            }
            25 -> {
                val item = item as MiroLixAgencyDto
                (owner as AgencyPicker).toggleListener(item)
            }
        }
    }
}
