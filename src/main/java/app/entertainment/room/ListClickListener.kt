/*
 * Sends a click to one screen action, picked by an integer code fixed at construction. The actions
 * include country and rank rows, board items, relationship cards, avatar cropping, opening a link,
 * removing a ban, bottom sheet actions and copying a code. Each instance is bound to one owner and
 * one item, and onClick casts both to the classes that the code expects. Most branches only pass
 * the cast item on to a method of the owner. The crop, link and copy branches do their work
 * inline.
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
import app.badge.CpLoveBadgeModel
import app.chat.ItemViewHolder
import app.country.GatewayCountryModel
import app.country.CountryViewHolder
import androidx.appcompat.app.AlertDialog
import app.globalrank.async.RankUserViewHolder
import app.mirolix.DialogHelper
import app.live.room.KickedCard
import app.live.room.KickedCardViewHolder
import app.profile.edit.AvatarCropResultJob
import app.profile.edit.MediaPickerSheet
import app.profile.relations.ProfileRelationUserModel
import app.profile.relations.UserViewHolder
import app.profile.ui.CardAdapter
import app.profile.ui.RelationshipCard
import app.ui.binding.ScreenBinding
import com.google.android.material.bottomsheet.BottomSheetDialog
import app.voice.profile.ConfirmAction
import app.voice.profile.ProfileCardToast
import app.lanrerel.Team
import app.lantaren.board.BoardItemAdapter
import app.lantaren.board.RoomBoardFragment
import login.CountryInfo
import app.voice.profile.VoiceProfileTool
import com.solvifen.app.core.network.model.CpRelationshipCardDto
import com.solvifen.app.core.network.model.GiftCatalogItemDto
import com.solvifen.app.core.network.model.GiftTypeDto
import com.solvifen.app.core.network.model.MiroLixAgencyDto
import com.solvifen.app.core.network.model.VoiceCategoryDto
import com.solvifen.app.core.network.model.LantaRenBoardItemDto
import com.solvifen.app.feature.games.model.GameCatalogItemDto
import com.solvifen.app.feature.globalrank.model.GlobalRankUserItemDto
import com.solvifen.app.feature.globalrank.ui.GlobalRankActivity
import com.solvifen.app.feature.profile.edit.AvatarCropActivity
import com.solvifen.app.feature.profile.userhome.UserHomeActivity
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
     * branch expects or a ClassCastException is thrown. Other types do nothing here; the default
     * branch of another version stands in ListClickListener2.
     */
    override fun onClick(v: View) {
        // The suppression covers the function-type casts in codes 22 and 26. The runtime cannot
        // check their parameter types, so a lambda with the wrong shape fails only when it is
        // invoked.
        @Suppress("UNCHECKED_CAST")
        when (type) {
	    // Code 4 hands a gateway country to the app.country row holder, and code 13 does the same
	    // for login countries.
	    4 -> {
	        val c = item as GatewayCountryModel
                (owner as CountryViewHolder).onClick(c)
	    }
            10 -> {
                // Code 10 ends an avatar crop in one of two ways: it either returns the crop
                // rectangle or produces a bitmap.
                val activity = owner as AvatarCropActivity
                if (activity.returnCropRect) {
                    val cropUnitRect = activity.cropView.cropUnitRect
                    // With no rectangle the result is RESULT_CANCELED (0), and the activity still
                    // finishes below.
                    if (cropUnitRect == null) {
                        activity.setResult(0)
                    } else {
                        val intent = Intent()
                        // Packs left, top, width and height, so a rect from (0.1, 0.2) to (0.6,
                        // 0.7) becomes [0.1, 0.2, 0.5, 0.5].
                        intent.putExtra(
                            "extra_crop_unit_rect",
                            floatArrayOf(cropUnitRect.left, cropUnitRect.top, cropUnitRect.width(), cropUnitRect.height())
                        )
                        // -1 is RESULT_OK.
                        activity.setResult(-1, intent)
                    }
                    activity.finish()
                } else {
                    // With keepSourceSize the crop keeps its own pixel size. Otherwise it is
                    // scaled with filtering to outputWidth by outputHeight.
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
                            // runCatching turns a failed scale, such as one with a non-positive
                            // output size, into null, and a null result cancels below.
                            runCatching { Bitmap.createScaledBitmap(source, width, height, true) }.getOrNull()
                        }
                    }
                    // A null bitmap leaves nothing to return, so the crop is cancelled. Otherwise
                    // the item ImageButton is disabled so further taps cannot start a second
                    // AvatarCropResultJob, which runs in the activity's lifecycleScope.
                    if (croppedSourceBitmap == null) {
                        activity.setResult(0)
                        activity.finish()
                    } else {
                        (item as ImageButton).isEnabled = false
                        activity.lifecycleScope.launch { AvatarCropResultJob(activity, croppedSourceBitmap).run() }
                    }
                }
            }
            12 -> {
                val activity = owner as Activity
                val link = item as String
                // Failures such as no app handling ACTION_VIEW for the link are swallowed, so the
                // tap then does nothing.
                runCatching { activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link))) }
            }
            13 -> {
                // The name is fully qualified because app.country.CountryViewHolder takes the
                // short name. The local item shadows the property here and in codes 14, 15, 17 and
                // 22.
                val item = item as CountryInfo
                (owner as login.CountryViewHolder).onClick(item)
            }
            14 -> {
                // Codes 14 and 15 carry the same rank user, but 14 sends it to the activity and 15
                // to the row holder.
                val item = item as GlobalRankUserItemDto
                (owner as GlobalRankActivity).openUserHome(item)
            }
            15 -> {
                val item = item as GlobalRankUserItemDto
                (owner as RankUserViewHolder).onUserClicked(item)
            }
            17 -> {
                val item = item as LantaRenBoardItemDto
                (owner as BoardItemAdapter).callback(item)
            }
            18 -> {
                // Reloads only while the status text is tagged "retry". Otherwise the tap is
                // ignored.
                if ((owner as ScreenBinding).statusText.tag == "retry") {
                    (item as RoomBoardFragment).loadBoard(true)
                }
            }
            22 -> {
                // The adapter's callback receives partnerUserId, not the card itself.
                val item = item as RelationshipCard
                ((owner as CardAdapter).itemClick as (Any?) -> Any?).invoke(item.partnerUserId)
            }
            23 -> {
                val userId = (item as CpLoveBadgeModel).partnerUserId
                // Starts a new UserHomeActivity for the partner on top of the current one.
                val context: Context = owner as UserHomeActivity
                context.startActivity(UserHomeActivity.newIntent(context, userId))
            }
            24 -> {
                val card = owner as KickedCard
                // Cards that are not active ignore the tap.
                if (card.active) {
                    (item as KickedCardViewHolder).onUnban(card)
                }
            }
            // The sheet is dismissed before the action runs, so the action always runs after the
            // dismissal has been requested.
            26 -> {
                (owner as BottomSheetDialog).dismiss()
                (item as () -> Unit).invoke()
            }
            28 -> {
                val context = (owner as View).context
                val code = item as String
                // If the code is blank or the clipboard service is missing, nothing is copied and
                // no toast is shown.
                if (!code.isBlank()) {
                    val manager = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
                    if (manager != null) {
                        // The clip label is agency_code, and its text is the code itself.
                        manager.setPrimaryClip(ClipData.newPlainText("agency_code", code))
                        // Android 13+ shows its own clipboard confirmation.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                            Toast.makeText(context, 2131887268, Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }
        }
    }
}
