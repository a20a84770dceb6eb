package app.voice.room

import android.content.Context
import android.content.res.ColorStateList
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.agency.AgencyPicker
import app.chat.deps.ChatInputDeps
import app.country.CountryPickerFragment
import app.debug.DebugFlags
import app.dynamic.PostFormLayout
import app.input.validation.FamilyField
import app.input.validation.TextValidator
import app.valnoto.ValnoToSendDialog
import app.media.edit.ReportViews
import app.onboarding.AnalyticsCategory
import app.onboarding.OnboardingLog
import app.postshare.SharePostDialogFragment
import app.profile.relations.PageFragment
import app.recharge.agency.MoneyViewModel
import app.rooms.ui.RoomMemberPickerDialog
import app.settings.ui.VerifyCodeController
import app.ui.binding.ToolGridBinding
import app.withdraw.InputNormalizer
import app.withdraw.PinResetFragment
import app.withdraw.WithdrawFlowSheet
import app.withdraw.WithdrawSelectionSheet
import com.solvifen.app.R
import com.solvifen.app.feature.auth.complete.CompleteProfileActivity
import com.solvifen.app.feature.dynamic.comments.DynamicCommentsActivity
import com.solvifen.app.feature.family.ui.TransferOwnershipActivity
import com.solvifen.app.feature.profile.region.RegionActivity
import com.solvifen.app.feature.profile.relations.ProfileRelationsActivity
import com.solvifen.app.feature.profile.specialid.SpecialIdActivity
import com.solvifen.app.feature.support.SupportChatActivity
import com.solvifen.app.feature.voice.music.LocalMusicScanActivity
import com.solvifen.app.feature.voice.music.MusicPlaylistActivity
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import login.FilterController
import cybeza.FilterViewModel
import cybeza.RoomFieldEditSheet
import java.text.BreakIterator

/**
 * The roles of another version that shared [DispatchingTextWatcher]'s modes: text watchers of
 * screens and sheets that no file of this tree holds (the country picker,
 * the voice category dialog …; onTextChanged 10 and afterTextChanged 4, 14, 16, 17, 22, 23, 26, 27: the profile
 * completion's invite code, the agency picker, the ownership transfer search, the chat input, the PIN reset
 * and withdraw account sheets; and its else arm, the support chat's send button over `SupportChatActivity.send`,
 * which the screen does not hold); afterTextChanged 4 and 14, the room member picker's and the admin
 * picker's filters (only RoomMemberPickerDialog and FilterViewModel, kept out for good, build them). No
 * file constructs DispatchingTextWatcher with these modes. Kept out of the build, under its own name so
 * the two never meet.
 */
class DispatchingTextWatcher2(
    val owner: Any,
    val mode: Int
) : TextWatcher {

    override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {
    }

    override fun onTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {
        when (mode) {
            2 -> (owner as InviteSeatDialogFragment).refreshList()
            10 -> {
                val text = charSequence?.toString() ?: ""
                val activity = owner as CompleteProfileActivity
                // The draft is replaced through copy, so other fields are kept and only inviteCode
                // changes.
                activity.profileDraft = activity.profileDraft.copy(inviteCode = text)
                // Logs only the length, never the typed code.
                OnboardingLog.log(AnalyticsCategory.UI, "invite.changed", mapOf("length" to text.length))
            }

        }
    }

    override fun afterTextChanged(editable: Editable?) {
        when (mode) {
            0 -> {
                if ((owner as VoiceCategoryDialog).error.visibility != View.GONE) {
                    (owner as VoiceCategoryDialog).error.visibility = View.GONE
                    (owner as VoiceCategoryDialog).updateFieldStyle()
                }
                (owner as VoiceCategoryDialog).updateCardTitle()
                (owner as VoiceCategoryDialog).updateSubmitState()
            }
            4 -> {
                (owner as RoomMemberPickerDialog).applyFilter()
            }
            5 -> {
                LocalMusicScanActivity.applySearchFilter(owner as LocalMusicScanActivity)
            }
            14 -> {
                val query = editable?.toString() ?: ""
                (owner as FilterViewModel).apply {
                    this.query = query
                    applyFilter()
                }
            }

            16 -> {
                val text = editable?.toString() ?: ""
                val client = owner as AgencyPicker
                (client.binding as ToolGridBinding).iconImage.visibility = if (text.isNotEmpty()) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
                ((client.binding as ToolGridBinding).actionIcon as ImageView).imageTintList =
                    ColorStateList.valueOf(
                        (client.context as Context).getColor(
                            if (text.isNotEmpty()) R.color.primary_cherry_red else R.color.text_secondary
                        )
                    )
                (client.onQueryChanged as (String) -> Unit).invoke(text)
            }
            17 -> {
                val raw = editable?.toString() ?: ""
                // Keep Latin, Arabic-Indic and Persian digits as ASCII; any decimal mark becomes '.'
                val normalized = StringBuilder()
                // Other characters, such as spaces, signs or letters, are dropped.
                raw.trim().forEach { ch ->
                    val code = ch.code
                    when {
                        code in 48..57 -> normalized.append(ch)
                        // Arabic-Indic digits U+0660–U+0669 shift down to '0'–'9'; 1632 − 1584 =
                        // 48.
                        code in 1632..1641 -> normalized.append((code - 1584).toChar())
                        // Extended (Persian) digits U+06F0–U+06F9 shift likewise; 1776 − 1728 =
                        // 48.
                        code in 1776..1785 -> normalized.append((code - 1728).toChar())
                        ch == '.' || ch == ',' || code == 1643 -> normalized.append('.')
                    }
                }
                val amount = if (normalized.toString().isNotEmpty()) {
                    // Whole part is before the first mark; every later mark is removed from the
                    // fraction, so "1.2.5" reads as 1.25.
                    val digits = normalized.toString().substringBefore('.')
                    val fractionDigits = normalized.toString().substringAfter('.', "").replace(".", "")
                    // Fraction is padded or cut to two digits: "3.5" gives 350 cents, "3.567"
                    // gives 356.
                    val padded = (fractionDigits + "00").take(2)
                    // More than 12 whole digits saturates to Long.MAX_VALUE rather than
                    // overflowing the cents product.
                    if (digits.length > 12) Long.MAX_VALUE else digits.ifEmpty { "0" }.toLong() * 100L + padded.toLong()
                } else {
                    0L
                }
                (owner as MoneyViewModel).apply {
                    amountCents = amount
                    refreshAmount()
                }
            }
            22 -> {
                val query = editable?.toString()?.let { it.trim() } ?: ""
                val activity = owner as TransferOwnershipActivity
                (activity.binding.headerLayout as ImageView).visibility = if (editable?.isNotEmpty() == true) View.VISIBLE else View.GONE
                // A new search runs only when the trimmed query differs from the last one; the
                // earlier job is cancelled so results cannot arrive out of order.
                if (query != activity.lastQuery) {
                    activity.searchJob?.cancel(null)
                    activity.searchJob = activity.lifecycleScope.launch {
                        activity.searchMembers(query)
                    }
                }
            }
            23 -> DebugFlags.onInputChanged(owner as ChatInputDeps)
            26 -> {
                (owner as PinResetFragment).binding!!.errorText.visibility = View.GONE
            }
            27 -> {
                val text = editable?.toString() ?: ""
                (owner as WithdrawSelectionSheet).filterRows(text)
                ((owner as WithdrawSelectionSheet).binding!!.recyclerView as RecyclerView).scrollToPosition(0)
            }

            // afterTextChanged 4 and 14: built only by RoomMemberPickerDialog and FilterViewModel, kept out for good.
            4 -> {
                (owner as RoomMemberPickerDialog).applyFilter()
            }
            14 -> {
                val query = editable?.toString() ?: ""
                (owner as FilterViewModel).apply {
                    this.query = query
                    applyFilter()
                }
            }
            else -> (owner as SupportChatActivity).send.isEnabled = editable != null && !editable.isBlank()
        }
    }
}
