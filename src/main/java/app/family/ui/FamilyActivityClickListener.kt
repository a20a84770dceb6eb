/*
 * Routes clicks on the family screen to one of four behaviours, chosen by the integer mode given
 * at construction, so several views can share this listener. It reads and writes state owned by
 * FamilyActivity: searchActive, membershipState, binding and launcher. Entering search in mode 2
 * is undone by exitSearch, which mode 0 and any unlisted mode call.
 */
package app.family.ui

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import app.util3.AppUtils
import com.solvifen.app.feature.family.ui.CreateFamilyActivity
import com.solvifen.app.feature.family.ui.FamilyActivity

class FamilyActivityClickListener(
    private val activity: FamilyActivity,
    private val mode: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        // Mode 0 acts as back. It leaves search mode first and closes the screen only when no
        // search is active.
        when (mode) {
            0 -> {
                if (activity.searchActive) {
                    activity.exitSearch()
                } else {
                    activity.finish()
                }
            }
            1 -> {
                // A pending creation review blocks the create screen, and the toast explains why.
                if (activity.membershipState == "pending_create") {
                    Toast.makeText(
                        activity,
                        AppUtils.getFamilyErrorMessage(activity, "family_review_pending"),
                        Toast.LENGTH_SHORT,
                    ).show()
                    return
                }
                val intent = Intent(activity, CreateFamilyActivity::class.java)
                activity.launcher.launch(intent, null)
            }
            2 -> {
                // The flag is set first, so a later mode 0 click exits search instead of
                // finishing.
                activity.searchActive = true
                val binding = activity.binding
                (binding.titleView as View).visibility = View.GONE
                (binding.subtitleView as View).visibility = View.GONE
                (binding.countView as View).visibility = View.VISIBLE
                (binding.actionView as View).visibility = View.VISIBLE
                (binding.countView as View).requestFocus()
                val inputMethodManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                // The keyboard is requested only after focus moves to countView. A missing service
                // just skips it.
                inputMethodManager?.showSoftInput(binding.countView as View, 1)
            }
            else -> {
                activity.exitSearch()
            }
        }
    }
}
