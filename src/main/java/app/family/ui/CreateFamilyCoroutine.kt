/*
 * Submits a new family from the create screen. It uploads the cover, asks the view model to create
 * the family, and on success caches a pending-create state and shows the submitted dialog. The
 * submit button and loading indicator stay off for the whole run and are restored in finally,
 * which also recomputes the submit state. Every exit, including the early return for a missing
 * cover, therefore leaves the form usable again.
 */
package app.family.ui

import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import app.util5.PathParser
import app.util3.AppUtils
import com.solvifen.app.R
import com.solvifen.app.core.network.model.FamilyMyStateResponseDto
import com.solvifen.app.feature.family.ui.CreateFamilyActivity

internal suspend fun CreateFamilyActivity.createFamilyCoroutine(
    name: String,
    description: String?,
    selectedLang: Int
) {
    binding.submitButton.isEnabled = false
    setLoading(true)
    try {
        val logoUrl = uploadCoverImage()
        // A null or blank URL from the upload counts as a missing cover, so nothing is sent to the
        // view model.
        if (logoUrl.isNullOrBlank()) {
            binding.coverError.text = getString(R.string.family_cover_required)
            binding.coverError.visibility = TextView.VISIBLE
            return
        }

        val (familyId, errorMsg) = familyStateViewModel.value.createFamily(
            selectedLang,
            name,
            logoUrl,
            description
        )
        // The returned id is cached as the pending create's id, while family_id stays 0 in the pending state.
        if (familyId > 0) {
            val pendingState = FamilyMyStateResponseDto(
                membership_state = "pending_create",
                family_id = 0,
                family_status = "pending",
                viewer_role = "none",
                pending_create_family_id = familyId
            )
            PathParser.cacheFamilyState(this, pendingState)
            familyCreated = true
            showCreateSubmittedDialog()
        } else {
            val message = AppUtils.getFamilyErrorMessage(this, errorMsg)
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
            loadFamilyState()
        }
    } catch (_: Exception) {
        Toast.makeText(this, R.string.family_create_failed, Toast.LENGTH_SHORT).show()
        loadFamilyState()
    } finally {
        setLoading(false)
        binding.submitButton.isEnabled = true
        updateSubmitState()
    }
}
