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
import com.solvifen.app.feature.support.SupportChatActivity
import com.solvifen.app.feature.voice.music.MusicPlaylistActivity
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import login.FilterController
import cybeza.FilterViewModel
import cybeza.RoomFieldEditSheet
import java.text.BreakIterator

/**
 * Routes every TextWatcher callback by mode; owner is cast to the type that mode expects, so a
 * mismatched pair throws ClassCastException on the first edit.
 */
class DispatchingTextWatcher(
    val owner: Any,
    val mode: Int
) : TextWatcher {

    /**
     * A bare EditText always gets mode 7, the title trimming branch, which casts owner back to
     * EditText.
     */
    constructor(editText: EditText) : this(editText, 7) {
        FamilyField.NICKNAME
    }

    override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {
    }

    override fun onTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {
        when (mode) {
            7 -> {
                val text = charSequence?.toString() ?: ""
                // Cut the title after the last whole character that still fits the limit
                val trimmed = if (text.isNotEmpty()) {
                    val maxLength = TextValidator.maxLengthFor(FamilyField.ROOM_TITLE)
                    val iterator = BreakIterator.getCharacterInstance()
                    iterator.setText(text)
                    var next = iterator.next()
                    var count = 0
                    var end = 0
                    // Stops at the first grapheme past maxLength or once the kept prefix exceeds
                    // 255 code points, so emoji and combining marks are never split; with
                    // maxLength 4, "ab👍🏽cd" keeps "ab👍🏽c".
                    while (next != BreakIterator.DONE && ++count <= maxLength && text.codePointCount(0, next) <= 255) {
                        end = next
                        next = iterator.next()
                    }
                    // Returns the same instance when nothing is cut, which the identity check
                    // below relies on.
                    if (end != text.length) text.substring(0, end) else text
                } else {
                    text
                }
                // Reference comparison: setText only runs when a cut was made, so rewriting the
                // field does not re-enter this branch endlessly.
                if (trimmed !== text) {
                    val editText = owner as EditText
                    editText.setText(trimmed)
                    // setText moves the cursor to the start; placing it at the end keeps typing
                    // continuous.
                    editText.setSelection(trimmed.length)
                }
            }
            9 -> {
                val text = charSequence?.toString() ?: ""
                (owner as FilterController).filterCountries(text)
            }
            10 -> {
                val text = charSequence?.toString() ?: ""
                val activity = owner as CompleteProfileActivity
                // The draft is replaced through copy, so other fields are kept and only inviteCode
                // changes.
                activity.profileDraft = activity.profileDraft.copy(inviteCode = text)
                // Logs only the length, never the typed code.
                OnboardingLog.log(AnalyticsCategory.UI, "invite.changed", mapOf("length" to text.length))
            }
            else -> {
            }
        }
    }

    override fun afterTextChanged(editable: Editable?) {
        when (mode) {
            1 -> {
                (owner as AudienceListFragment).query = editable?.toString() ?: ""
                (owner as AudienceListFragment).refreshMembers()
            }
            // These modes do all their work in onTextChanged.
            2, 7, 8, 9, 10 -> {
            }
            3 -> {
                // Skips edits the dialog makes itself while it is updating receivers, so they are
                // not fed back as user input.
                if (!(owner as ValnoToSendDialog).isUpdatingReceivers) {
                    // Empty or non-numeric input counts as zero receivers.
                    owner.receiverCount = editable?.toString()?.trim()?.toIntOrNull() ?: 0
                    owner.refreshSummary()
                }
            }
            4 -> {
                (owner as RoomMemberPickerDialog).applyFilter()
            }
            6 -> if (!(owner as MusicPlaylistActivity).clearingSearch) {
                (owner as MusicPlaylistActivity).applySearchFilter()
            }
            11 -> (owner as RegionActivity).updateCharCount()
            12 -> {
                val query = editable?.toString() ?: ""
                val activity = owner as ProfileRelationsActivity
                (activity.binding.sectionTwo as ImageView).visibility = if (query.isNotEmpty()) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
                activity.supportFragmentManager.fragments.filterIsInstance<PageFragment>().forEach { page ->
                    val input = query.trim()
                    // Pages reload only when the trimmed query actually changes, and only once
                    // bound and loaded; unloaded pages keep the query for later.
                    if (input != page.searchQuery) {
                        page.searchQuery = input
                        if (page.binding != null && page.isLoaded) {
                            page.reload()
                        }
                    }
                }
            }
            14 -> {
                val query = editable?.toString() ?: ""
                (owner as FilterViewModel).apply {
                    this.query = query
                    applyFilter()
                }
            }
            15 -> (owner as RoomFieldEditSheet).updateValidation()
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
            18 -> (owner as DynamicCommentsActivity).updateSendButton()
            19 -> {
                val text = editable?.toString() ?: ""
                (owner as ReportViews).viewModel.reportModel().state.update { current ->
                    current.copy(note = text, showNoteError = current.showNoteError && text.trim().length < 5)
                }
            }
            20 -> {
                val parent = owner as PostFormLayout
                parent.updateLengthText()
                parent.onSubmit?.invoke()
            }
            21 -> (owner as SharePostDialogFragment).applySearchFilter()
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
            24 -> {
                (owner as VerifyCodeController).apply {
                    showError(null)
                    (onResend as () -> Unit).invoke()
                }
            }
            25 -> {
                val raw = editable?.toString() ?: ""
                val cleaned = InputNormalizer.normalizeDecimal(raw)
                val amount = if (cleaned.isBlank()) {
                    0.0
                } else {
                    // Unparseable or infinite values become 0.0, and the outer check turns zero or
                    // negative amounts into 0.0 too.
                    cleaned.toDoubleOrNull()?.takeIf { kotlin.math.abs(it) <= Double.MAX_VALUE } ?: 0.0
                }.takeIf { it > 0.0 } ?: 0.0
                (owner as WithdrawFlowSheet).amount = amount
                (owner as WithdrawFlowSheet).updateAccountReview()
            }
            26 -> {
                (owner as PinResetFragment).binding!!.errorText.visibility = View.GONE
            }
            27 -> {
                val text = editable?.toString() ?: ""
                (owner as WithdrawSelectionSheet).filterRows(text)
                ((owner as WithdrawSelectionSheet).binding!!.recyclerView as RecyclerView).scrollToPosition(0)
            }
            else -> (owner as SupportChatActivity).send.isEnabled = editable != null && !editable.isBlank()
        }
    }
}
