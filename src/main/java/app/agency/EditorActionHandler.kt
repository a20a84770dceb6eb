/*
 * Lets the keyboard's search or send key run the pending query at once and then hide the keyboard;
 * other actions return false and fall through to default handling.
 */
package app.agency

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import app.dispatch.DispatchRunnable
import app.dispatch4.ComponentHolder

class EditorActionHandler(
    private val input: EditText,
    private val pendingRunnable: DispatchRunnable,
    private val binding: ComponentHolder
) : TextView.OnEditorActionListener {

    override fun onEditorAction(view: TextView, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId != EditorInfo.IME_ACTION_SEARCH && actionId != EditorInfo.IME_ACTION_SEND) return false
        // Removing the queued runnable first keeps the query from running again when its delay
        // elapses.
        input.removeCallbacks(pendingRunnable)
        pendingRunnable.run()
        val context = (binding.primary as LinearLayout).context
        context.getSystemService(InputMethodManager::class.java)
            ?.hideSoftInputFromWindow((binding.tertiary as EditText).windowToken, 0)
        return true
    }
}
