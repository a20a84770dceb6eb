/*
 * Inflates the portal password screen and gathers its views into one holder: two password fields
 * with visibility toggles, four rule rows, a submit bar and a status banner. The companion's
 * inflate looks each view up by id once, so callers read fields instead of searching the tree
 * again. Every rule row is wrapped the same way by ruleRow, which reads that row's own icon and
 * label children.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.dispatch4.ToolbarBinding
import app.ui.binding.ImageTextItemBinding
import com.solvifen.app.R
import ui.StatusBannerBinding

/** Views of res/layout/activity_dordemex_portal_password.xml (DordeMexPortalPasswordActivity). */
class ActivityDordemexPortalPasswordBinding(
    val root: FrameLayout,
    val toolbar: ToolbarBinding,
    val title: TextView,
    val hostAvatar: TextView,
    val passwordInput: EditText,
    val passwordToggle: ImageView,
    val confirmInput: EditText,
    val confirmToggle: ImageView,
    val lengthRow: ImageTextItemBinding,
    val lettersRow: ImageTextItemBinding,
    val usernameRow: ImageTextItemBinding,
    val matchRow: ImageTextItemBinding,
    val submitRow: SubmitRow,
    val rules: StatusBannerBinding,
) {
    /** The bottom bar with the submit button. */
    class SubmitRow(val root: LinearLayout, val button: TextView)

    /**
     * The companion holds the only builder of this binding and the ruleRow helper it uses.
     */
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityDordemexPortalPasswordBinding {
            // With no parent and attachToParent false, inflate returns the layout's own root
            // element, so this cast works only while that element is a FrameLayout; otherwise it
            // throws ClassCastException.
            val root = inflater.inflate(R.layout.activity_dordemex_portal_password, null, false) as FrameLayout
            // Fetching the submit row first scopes the button lookup to that row's subtree, and
            // the same LinearLayout becomes SubmitRow.root.
            val submitRow = root.findViewById<LinearLayout>(R.id.portal_password_submit_row)
            // Arguments are positional, so the four ruleRow calls must stay in length, letters,
            // username, match order to land in the matching fields; a missing id gives null, which
            // Kotlin's non-null parameter checks reject here during inflate.
            return ActivityDordemexPortalPasswordBinding(
                root,
                ToolbarBinding.bind(root.findViewById(R.id.portal_password_toolbar)),
                root.findViewById(R.id.portal_password_title),
                root.findViewById(R.id.portal_password_host_badge),
                root.findViewById(R.id.portal_password_input),
                root.findViewById(R.id.portal_password_toggle),
                root.findViewById(R.id.portal_password_confirm),
                root.findViewById(R.id.portal_password_confirm_toggle),
                ruleRow(root.findViewById(R.id.portal_password_rule_length)),
                ruleRow(root.findViewById(R.id.portal_password_rule_letters)),
                ruleRow(root.findViewById(R.id.portal_password_rule_username)),
                ruleRow(root.findViewById(R.id.portal_password_rule_match)),
                SubmitRow(submitRow, submitRow.findViewById(R.id.portal_password_submit)),
                StatusBannerBinding.bind(root.findViewById(R.id.portal_password_banner)),
            )
        }

        /** A rule row of res/layout/layout_dordemex_rule_row.xml. */
        private fun ruleRow(row: View): ImageTextItemBinding =
            ImageTextItemBinding(row as LinearLayout, row.findViewById(R.id.rule_icon), row.findViewById(R.id.rule_label), 0)
    }
}
