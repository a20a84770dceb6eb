package commands

import android.view.View
import androidx.core.view.accessibility.AccessibilityViewCommand
import app.core.refresh.BaseActivity
import app.dispatch3.BubbleView
import app.dispatch3.VoiceBubbleManager

/**
 * Accessibility actions that a screen adds to a view. Kind 14: the minimized voice room bubble's
 * "close" action, the same as dropping the bubble on the close target, without the fly-out.
 */
class ActivityViewCommand(val activity: BaseActivity, val kind: Int, val view: View) : AccessibilityViewCommand {
    override fun perform(view: View, arguments: AccessibilityViewCommand.CommandArguments?): Boolean {
        when (kind) {
            14 -> VoiceBubbleManager.dismissToCloseTarget(activity, this.view as BubbleView, null)
            else -> return false
        }
        return true
    }
}
