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
import com.solvifen.app.feature.profile.specialid.SpecialIdCodeInput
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
 * screens and sheets that no file of this tree holds (the country picker, the special id screen,
 * the voice category dialog …). No file constructs DispatchingTextWatcher with these modes. Kept
 * out of the build, under its own name so the two never meet.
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
            8 -> {
                val text = charSequence?.toString() ?: ""
                val client = owner as CountryPickerFragment
                val query = CountryPickerFragment.normalizeQuery(text.trim())
                val base = client.prioritizeMatches(client.displayedCountries)
                val filtered = if (query.isEmpty()) {
                    base
                } else {
                    // A country matches if the normalized query appears in its English, Arabic,
                    // current-language name, ISO code or area code.
                    base.filter { country ->
                        val en = CountryPickerFragment.normalizeQuery(country.nameEn)
                        val ar = CountryPickerFragment.normalizeQuery(country.nameAr)
                        val current = CountryPickerFragment.normalizeQuery(country.getDisplayName(client.language()))
                        val iso = CountryPickerFragment.normalizeQuery(country.iso2)
                        val code = CountryPickerFragment.normalizeQuery(country.areaCode)
                        en.contains(query, false) || ar.contains(query, false) ||
                            current.contains(query, false) || iso.contains(query, false) ||
                            code.contains(query, false)
                    }
                }
                client.adapter.submitList(filtered)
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
            5 -> {
                LocalMusicScanActivity.applySearchFilter(owner as LocalMusicScanActivity)
            }
            13 -> {
                val activity = owner as SpecialIdActivity
                activity.pendingResult = null
                // A check started for the previous text is cancelled and its result dropped before
                // the new text is judged.
                activity.checkJob?.cancel(null)
                activity.clearStatus()
                val query = (activity.binding.codeInput as SpecialIdCodeInput).text?.toString()?.trim() ?: ""
                activity.setConfirmEnabled(query.isNotEmpty())
                // Checking starts only when the code reaches exactly the required length; a length
                // of 0 or less disables it.
                if (activity.codeLength > 0 && query.length == activity.codeLength) {
                    activity.onCodeComplete()
                    activity.checkCode()
                }
            }
        }
    }
}
