/*
 * Handles the clicks of the family creation screen, with one listener instance per control, told
 * apart by clickType. Codes 0 to 3 close the screen, scroll to the clicked view or open the image
 * picker. Any other code reads the form and checks the cover and the name. It then either
 * refreshes the submit state or starts the creation coroutine in the activity's lifecycle scope.
 * All the state it reads and writes lives on the passed activity.
 */
package app.family.ui

import android.view.View
import androidx.lifecycle.lifecycleScope
import app.input.validation.FamilyField
import app.input.validation.InvalidResult
import app.input.validation.TextValidator
import app.input.validation.ValidResult
import com.solvifen.app.R
import com.solvifen.app.feature.family.ui.CreateFamilyActivity
import kotlinx.coroutines.launch

class CreateFamilyClickListener(
    private val activity: CreateFamilyActivity,
    private val clickType: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        // Codes 1 and 2 behave the same, and every code outside 0 to 3 falls through to the submit
        // path in the else branch.
        when (this.clickType) {
            0 -> {
                activity.finish()
            }
            1 -> {
                activity.scrollToView(view)
            }
            2 -> {
                activity.scrollToView(view)
            }
            3 -> {
                activity.pickImageLauncher.launch(arrayOf("image/jpeg", "image/png", "image/webp"))
            }
            else -> {
                val nameEditable = activity.binding.nameInput.text
                val name = nameEditable?.toString()?.trim() ?: ""
                val descriptionEditable = activity.binding.descriptionInput.text
                val descriptionText = descriptionEditable?.toString()?.trim() ?: ""
                // A blank description is sent as null, and a visibility of 2 means the switch is
                // on while 1 means it is off.
                val description = if (descriptionText.isBlank()) null else descriptionText
                val visibility = if (activity.binding.visibilitySwitch.isChecked) 2 else 1
                // A cover is present either as freshly picked bytes or as an already uploaded URL.
                var coverValid = true
                // Both checks run before either result is used, so the cover error and the name
                // error can appear together.
                if (activity.coverImageBytes == null && activity.uploadedImageUrl.isNullOrBlank()) {
                    activity.binding.coverError.text = activity.getString(R.string.family_create_cover_required)
                    activity.binding.coverError.visibility = android.view.View.VISIBLE
                    coverValid = false
                } else {
                    activity.binding.coverError.visibility = android.view.View.GONE
                }
                var nameValid = false
                // The validator gets the untrimmed input text, while the name passed to
                // createFamilyCoroutine is the trimmed copy read above.
                when (val nameValidation = TextValidator.validate(activity.binding.nameInput.text?.toString(), FamilyField.FAMILY_NAME, activity)) {
                    is InvalidResult -> {
                        activity.binding.nameError.text = nameValidation.message
                        activity.binding.nameError.visibility = android.view.View.VISIBLE
                    }
                    is ValidResult -> {
                        activity.binding.nameError.visibility = android.view.View.GONE
                        nameValid = true
                    }
                }
                if (!coverValid || !nameValid) {
                    activity.updateSubmitState()
                } else {
                    // Only reached when both checks passed, and the launched job is tied to the
                    // activity's lifecycle.
                    activity.lifecycleScope.launch { activity.createFamilyCoroutine(name, description, visibility) }
                }
            }
        }
    }
}
