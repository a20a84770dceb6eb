/*
 * Sends a text field's keyboard action to the screen that owns it, chosen by page, and returns
 * whether the action was consumed, which tells TextView whether to run its default handling.
 */
package app.broker.agency

import android.os.Bundle
import android.view.KeyEvent
import android.view.Window
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import app.chat.deps.ChatInputDeps
import com.solvifen.app.feature.dynamic.comments.DynamicCommentsActivity
import com.solvifen.app.feature.family.ui.FamilyActivity
import com.solvifen.app.feature.family.ui.FamilyRankActivity
import com.solvifen.app.feature.family.ui.TransferOwnershipActivity
import com.solvifen.app.feature.dordemex.ui.broker.DordeMexBrokerActivity
import com.solvifen.app.feature.dordemex.ui.owner.DordeMexOwnerActivity
import com.solvifen.app.feature.dordemex.ui.portal.DordeMexPortalPasswordActivity
import com.solvifen.app.feature.profile.relations.ProfileRelationsActivity
import com.solvifen.app.feature.profile.specialid.SpecialIdActivity
import com.solvifen.app.feature.support.SupportChatActivity
import family.FamilySearchResultsSheet
import app.core.refresh.postThrottledWindowUpdate
import sheet.AgencyPicker
import cybeza.RoomFieldEditSheet
import app.withdraw.PinResetFragment
import app.withdraw.WithdrawFlowSheet

/**
 * The roles of another version that shared [EditorActionHandler]'s pages (6, 10, 13): search boxes of
 * screens and sheets that no file of this tree holds. No file constructs EditorActionHandler with
 * these pages. Kept out of the build, under its own name so the two never meet.
 */
class EditorActionHandler2(
    private val target: Any,
    private val page: Int,
) : TextView.OnEditorActionListener {

    override fun onEditorAction(
        view: TextView?,
        actionId: Int,
        event: KeyEvent?,
    ): Boolean = when (page) {
        // Only the search key reacts: the picker closes first and then receives the typed text, or
        // an empty string if there is none; returning false leaves the key to the default
        // handling.
        6 -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val picker = target as AgencyPicker
                picker.dismiss()
                picker.onPicked(picker.binding.inputField.text?.toString().orEmpty())
            }
            false
        }
        10 -> {
            val act = actionId == EditorInfo.IME_ACTION_SEARCH ||
                actionId == EditorInfo.IME_ACTION_DONE
            if (act) {
                val activity = target as TransferOwnershipActivity
                // The running load is cancelled and cancelPending is called on every search or
                // done press, even when the query has not changed.
                activity.loadJob?.cancel()
                activity.cancelPending()
                val binding = activity.binding
                val q = binding.search.getText()?.toString()?.trim().orEmpty()
                // The trimmed query is compared with the last one, so pressing the key again with
                // unchanged text, or with only added spaces, reloads nothing.
                if (q != activity.lastQuery) {
                    activity.lastQuery = q
                    activity.reload()
                }
            }
            act
        }
        13 -> {
            // Only the done key submits the fragment and consumes the event; other actions fall
            // through.
            val handled = actionId == EditorInfo.IME_ACTION_DONE
            if (handled) (target as PinResetFragment).submit()
            handled
        }
        else -> false
    }
}
