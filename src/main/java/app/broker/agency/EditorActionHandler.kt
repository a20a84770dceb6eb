/*
 * Routes a keyboard editor action to the screen it belongs to, choosing that screen by page index
 * and casting target to the type the page expects. Most pages act on a single IME action id and
 * return whether it matched, so unmatched actions keep the view's default handling. A few pages
 * behave differently: page 4 always submits, page 11 always consumes, and pages 8 and 9 consume
 * search or done even when the query is blank. If target has the wrong type for its page, the cast
 * throws.
 */
package app.broker.agency

import android.widget.EditText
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
import app.family.ui.FamilyListSheetFragment
import app.core.refresh.postThrottledWindowUpdate
import cybeza.RoomFieldEditSheet
import app.withdraw.PinResetFragment
import app.withdraw.WithdrawFlowSheet

class EditorActionHandler(
    private val target: Any?,
    private val page: Int,
) : TextView.OnEditorActionListener {

    /**
     * A true result tells the TextView the action was handled, so no default behaviour follows.
     */
    override fun onEditorAction(
        view: TextView?,
        actionId: Int,
        event: KeyEvent?,
    ): Boolean = when (page) {
        0 -> {
            // Only send opens the invite, and other actions return false.
            val handled = actionId == EditorInfo.IME_ACTION_SEND
            if (handled) (target as DordeMexBrokerActivity).openInvite()
            handled
        }
        1 -> {
            val handled = actionId == EditorInfo.IME_ACTION_SEND
            if (handled) (target as DordeMexOwnerActivity).openInvite()
            handled
        }
        2 -> {
            val handled = actionId == EditorInfo.IME_ACTION_DONE
            if (handled) (target as DordeMexPortalPasswordActivity).submitPassword()
            handled
        }
        3 -> {
            val handled = actionId == EditorInfo.IME_ACTION_SEARCH
            if (handled) (target as ProfileRelationsActivity).hideKeyboard()
            handled
        }
        5 -> {
            // Done is consumed only when the sheet's save control is enabled; otherwise false
            // leaves the action to the view.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                val sheet = target as RoomFieldEditSheet
                if (sheet.save.isEnabled) {
                    sheet.submit()
                    true
                } else {
                    false
                }
            } else {
                false
            }
        }
        7 -> {
            val handled = actionId == EditorInfo.IME_ACTION_SEND
            if (handled) (target as DynamicCommentsActivity).sendComment()
            handled
        }
        8 -> {
            // Search and done both run the query and are consumed even when the trimmed text is
            // blank, in which case no sheet opens.
            val act = actionId == EditorInfo.IME_ACTION_SEARCH ||
                actionId == EditorInfo.IME_ACTION_DONE
            if (act) {
                val activity = target as FamilyActivity
                // The query is read from countView cast to EditText, with surrounding whitespace
                // trimmed and null text turned into an empty string.
                val q = (activity.binding.countView as EditText).text?.toString()?.trim()
                    .orEmpty()
                if (q.isNotBlank()) {
                    activity.hideKeyboard()
                    val sheet = FamilyListSheetFragment().apply {
                        arguments = Bundle().apply { putString("query", q) }
                    }
                    sheet.show(activity.supportFragmentManager, "family_search_results")
                }
            }
            act
        }
        11 -> {
            // An unspecified action sends only with no event or a key-down event. Go, send, done,
            // and an Enter or numpad Enter key-down also send. For example, an unspecified action
            // carrying a key-up event sends nothing but is still consumed.
            val submit = actionId == EditorInfo.IME_ACTION_UNSPECIFIED &&
                (event == null || event.action == KeyEvent.ACTION_DOWN) ||
                actionId == EditorInfo.IME_ACTION_GO ||
                actionId == EditorInfo.IME_ACTION_SEND ||
                actionId == EditorInfo.IME_ACTION_DONE ||
                event != null && event.action == KeyEvent.ACTION_DOWN &&
                (event.keyCode == KeyEvent.KEYCODE_ENTER || event.keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER)
            if (submit) (target as ChatInputDeps).sendCurrentInput()
            // The action is consumed even when nothing is sent.
            true
        }
        12 -> {
            val handled = actionId == EditorInfo.IME_ACTION_DONE
            if (handled) {
                val sheet = target as WithdrawFlowSheet
                // The dialog may be null, so the window passed on can be null.
                val window = sheet.dialog?.window
                postThrottledWindowUpdate(window, view, true)
            }
            handled
        }
        14 -> {
            val handled = actionId == EditorInfo.IME_ACTION_SEND
            if (handled) (target as SupportChatActivity).sendInput()
            handled
        }
        // Page 4 submits on any action id or key event and always consumes it.
        4 -> {
            (target as SpecialIdActivity).submitInput()
            true
        }
        9 -> {
            val act = actionId == EditorInfo.IME_ACTION_SEARCH ||
                actionId == EditorInfo.IME_ACTION_DONE
            if (act) {
                val activity = target as FamilyRankActivity
                // This follows the same search flow as page 8 but reads searchInput directly.
                val q = activity.binding.searchInput.text?.toString()?.trim()
                    .orEmpty()
                if (q.isNotBlank()) {
                    activity.hideKeyboard()
                    val sheet = FamilyListSheetFragment().apply {
                        arguments = Bundle().apply { putString("query", q) }
                    }
                    // Both search pages reuse the same fragment tag for the results sheet.
                    sheet.show(activity.supportFragmentManager, "family_search_results")
                }
            }
            act
        }
        else -> {
            // Every index without its own branch, such as 6, 10 or 13, lands here and reacts to
            // done, go or search.
            val submit = actionId == EditorInfo.IME_ACTION_DONE ||
                actionId == EditorInfo.IME_ACTION_GO ||
                actionId == EditorInfo.IME_ACTION_SEARCH
            if (submit) {
                // In the fallback branch target is the sheet's window (null before the dialog has one).
                postThrottledWindowUpdate(target as Window?, view, true)
            }
            submit
        }
    }
}
