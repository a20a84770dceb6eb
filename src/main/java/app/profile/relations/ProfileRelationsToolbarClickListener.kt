/*
 * One listener class serves several toolbar controls, choosing its behaviour from the action code
 * fixed at construction. 0 finishes the activity, 1 opens search, 2 closes search, and any other
 * value clears the search text.
 */
package app.profile.relations

import android.view.View
import android.widget.EditText
import android.view.inputmethod.InputMethodManager
import com.solvifen.app.feature.profile.relations.ProfileRelationsActivity

class ProfileRelationsToolbarClickListener(private val activity: ProfileRelationsActivity, private val action: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            0 -> {
                activity.finish()
            }
            // Opening search hides slotThree and shows infoView. It enables callback, focuses the
            // text field and asks for the keyboard; a null InputMethodManager only skips the
            // keyboard.
            1 -> {
                (activity.binding.slotThree as View).setVisibility(View.GONE)
                activity.binding.infoView.setVisibility(View.VISIBLE)
                activity.callback.isEnabled = true
                (activity.binding.sectionThree as EditText).requestFocus()
                val imm = activity.getSystemService(InputMethodManager::class.java)
                imm?.showSoftInput(activity.binding.sectionThree as EditText, 1)
            }
            2 -> activity.closeSearch()
            else -> (activity.binding.sectionThree as EditText).setText(null as CharSequence?)
        }
    }
}
