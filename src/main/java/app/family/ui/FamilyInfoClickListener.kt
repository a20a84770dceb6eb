/*
 * Dispatches clicks on the family info editing screen by kind: 0 forwards to the logo pick area, 1
 * reads the form and starts SubmitFamilyInfoCoroutine, 2 finishes the activity, 3 and 4 scroll the
 * clicked view into sight, and any other kind opens the logo picker limited to JPEG, PNG and WebP.
 */
package app.family.ui

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.solvifen.app.feature.family.ui.EditFamilyInfoActivity
import kotlinx.coroutines.launch

class FamilyInfoClickListener(
    val activity: EditFamilyInfoActivity,
    val kind: Int,
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            0 -> activity.binding.logoPickArea.performClick()
            1 -> {
                val name = activity.binding.emptyText.text?.toString()?.trim() ?: ""
                val description = activity.binding.listView.text?.toString()?.trim() ?: ""
                // A blank description is sent as null rather than as an empty string.
                val descriptionOrNull = if (description.isBlank()) null else description
                // A checked box maps to join permission 2, an unchecked one to 1.
                val joinPermission = if (activity.binding.emptyStateHolder.isChecked) 2 else 1
                activity.lifecycleScope.launch(
                    block = SubmitFamilyInfoCoroutine(activity, name, descriptionOrNull, joinPermission)
                )
            }
            2 -> activity.finish()
            3 -> activity.scrollToView(view!!)
            4 -> activity.scrollToView(view!!)
            else -> activity.logoPickLauncher.launch(arrayOf("image/jpeg", "image/png", "image/webp"), null)
        }
    }
}
