/*
 * One click listener serves three controls on the rank screen, chosen by type. Type 0 leaves
 * search mode if it is active and otherwise finishes the activity. Type 1 enters search mode: it
 * swaps the title and search button for the input and clear button, focuses the input and asks for
 * the soft keyboard. Any other type closes the search.
 */
package app.family.ui

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.core.view.isVisible
import com.solvifen.app.feature.family.ui.FamilyRankActivity

class FamilyRankClickListener(
    val activity: FamilyRankActivity,
    val type: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        if (type == 0) {
            if (activity.isSearchMode) {
                activity.closeSearch()
            } else {
                activity.finish()
            }
        } else if (type == 1) {
            activity.isSearchMode = true
            activity.binding.titleText.isVisible = false
            activity.binding.searchBtn.isVisible = false
            activity.binding.searchInput.isVisible = true
            activity.binding.searchClearBtn.isVisible = true
            activity.binding.searchInput.requestFocus()
            val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            imm?.showSoftInput(activity.binding.searchInput, 1)
        } else {
            activity.closeSearch()
        }
    }
}
