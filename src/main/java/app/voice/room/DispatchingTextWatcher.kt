/*
 * Routes text-change events from one shared TextWatcher to many different screens, choosing the
 * behaviour by the integer mode and casting owner to the type that mode expects. Modes 7 to 10 act
 * in onTextChanged, and the rest act in afterTextChanged. An owner of the wrong type fails the
 * cast with a ClassCastException the first time the watcher fires. Each branch either pushes the
 * new text into the owner's state or filters a list, and then asks the owner to refresh its views.
 */
package app.voice.room

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import app.country.CountryPickerFragment
import app.dynamic.PostFormLayout
import app.onboarding.AnalyticsCategory
import app.onboarding.OnboardingLog
import app.input.validation.FamilyField
import app.input.validation.TextValidator
import app.valnoto.ValnoToSendDialog
import app.media.edit.ReportViews
import app.postshare.SharePostDialogFragment
import app.profile.relations.PageFragment
import app.settings.ui.VerifyCodeController
import app.withdraw.InputNormalizer
import app.withdraw.WithdrawFlowSheet
import com.solvifen.app.feature.auth.complete.CompleteProfileActivity
import com.solvifen.app.feature.dynamic.comments.DynamicCommentsActivity
import com.solvifen.app.feature.profile.region.RegionActivity
import com.solvifen.app.feature.profile.relations.ProfileRelationsActivity
import com.solvifen.app.feature.profile.specialid.SpecialIdActivity
import com.solvifen.app.feature.voice.music.MusicPlaylistActivity
import kotlinx.coroutines.flow.update
import login.FilterController
import cybeza.RoomFieldEditSheet
import java.text.BreakIterator

class DispatchingTextWatcher(
    val owner: Any,
    val mode: Int
) : TextWatcher {

    /**
     * Builds a title-length limiter (mode 7) whose owner is the EditText being watched, which the
     * mode 7 branch needs in order to rewrite its own text.
     */
    constructor(editText: EditText) : this(editText, 7) {
        FamilyField.NICKNAME
    }

    override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {
    }

    override fun onTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {
        // Each branch casts owner to the type it expects, so a watcher must only be attached with
        // a mode that matches its owner.
        when (mode) {
            8 -> {
                val text = charSequence?.toString() ?: ""
                val client = owner as CountryPickerFragment
                val query = CountryPickerFragment.normalizeQuery(text.trim())
                val base = client.prioritizeMatches(client.displayedCountries)
                // A blank query (only whitespace) shows the full prioritized list unchanged.
                val filtered = if (query.isEmpty()) {
                    base
                } else {
                    // A country matches if the query appears in its English name, Arabic name,
                    // localized display name, ISO code or area code. The contains calls are
                    // case-sensitive, so any case folding must come from normalizeQuery.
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

            7 -> {
                val text = charSequence?.toString() ?: ""
                // Cut the title after the last whole character that still fits the limit
                val trimmed = if (text.isNotEmpty()) {
                    val maxLength = TextValidator.maxLengthFor(FamilyField.ROOM_TITLE)
                    // A character BreakIterator steps over user-perceived characters, so the cut
                    // never splits a surrogate pair or a combining sequence.
                    val iterator = BreakIterator.getCharacterInstance()
                    iterator.setText(text)
                    var next = iterator.next()
                    var count = 0
                    var end = 0
                    // The loop stops at the first boundary that would exceed maxLength characters
                    // or 255 code points. For example, with maxLength 3 and "abcd", end advances
                    // to 3 and the fourth step stops, giving "abc".
                    while (next != BreakIterator.DONE && ++count <= maxLength && text.codePointCount(0, next) <= 255) {
                        end = next
                        next = iterator.next()
                    }
                    // When nothing is cut, the same String instance is returned, so the identity
                    // check below skips setText.
                    if (end != text.length) text.substring(0, end) else text
                } else {
                    text
                }
                // The identity comparison matters because setText fires this watcher again. On
                // that second pass the text already fits, the same reference comes back, and the
                // recursion stops.
                if (trimmed !== text) {
                    val editText = owner as EditText
                    editText.setText(trimmed)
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
                // Each keystroke replaces the draft with a copy, so other draft fields are kept.
                activity.draft = activity.draft.copy(inviteCode = text)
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
            // These modes already did their work in onTextChanged.
            2, 7, 8, 9, 10 -> {
            }
            3 -> {
                // Updates made by the dialog itself set isUpdatingReceivers, so they are not fed
                // back into receiverCount. Text that is not an integer counts as 0.
                if (!(owner as ValnoToSendDialog).isUpdatingReceivers) {
                    owner.receiverCount = editable?.toString()?.trim()?.toIntOrNull() ?: 0
                    owner.refreshSummary()
                }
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
                    // The trimmed query goes only to pages whose query actually changed. A page
                    // without a binding, or one whose load has not started, just stores the query
                    // for later.
                    if (input != page.searchQuery) {
                        page.searchQuery = input
                        // The page filters its loaded users by searchQuery (showUsers).
                        if (page.binding != null && page.loadStarted) {
                            page.showUsers()
                        }
                    }
                }
            }
            15 -> (owner as RoomFieldEditSheet).updateValidation()
            18 -> (owner as DynamicCommentsActivity).updateSendButton()
            19 -> {
                val text = editable?.toString() ?: ""
                (owner as ReportViews).fragment.viewModel.updateNote(text)
            }
            20 -> {
                val parent = owner as PostFormLayout
                parent.updateLengthText()
                parent.onSubmit?.invoke()
            }
            21 -> (owner as SharePostDialogFragment).applySearchFilter()
            24 -> {
                (owner as VerifyCodeController).apply {
                    showError(null)
                    (onResend as () -> Unit).invoke()
                }
            }
            25 -> {
                val raw = editable?.toString() ?: ""
                val cleaned = InputNormalizer.normalizeDecimal(raw)
                // Blank, unparsable, infinite and NaN input all become 0.0, and so do zero and
                // negative values. For example, "-5" gives 0.0 and "1e400" (Infinity) gives 0.0.
                val amount = if (cleaned.isBlank()) {
                    0.0
                } else {
                    cleaned.toDoubleOrNull()?.takeIf { kotlin.math.abs(it) <= Double.MAX_VALUE } ?: 0.0
                }.takeIf { it > 0.0 } ?: 0.0
                (owner as WithdrawFlowSheet).amount = amount
                (owner as WithdrawFlowSheet).updateAccountReview()
            }
            13 -> {
                val activity = owner as SpecialIdActivity
                // Each edit discards the previous availability result and cancels any pending
                // check, so a late result cannot describe older input.
                activity.availability = null
                activity.checkJob?.cancel(null)
                activity.clearStatus()
                // The code is read from the activity's own codeInput rather than from the
                // editable.
                val query = activity.binding.codeInput.text?.toString()?.trim() ?: ""
                activity.setConfirmEnabled(query.isNotEmpty())
                // An automatic check runs only when codeLength is positive and the trimmed input
                // is exactly that long.
                if (activity.codeLength > 0 && query.length == activity.codeLength) {
                    activity.onCodeComplete()
                    activity.checkCode()
                }
            }
        }
    }
}
