package createfamily

import app.family.FamilyApi
import app.network.ApiClient
import app.network.UploadApi
import com.solvifen.app.feature.family.ui.CreateFamilyActivity

/**
 * The create-family screen's small functions, by kind: 0 the name changed (the submit button is
 * re-checked), 1 builds the family API, 2 builds the upload API.
 */
internal class CreateFamilyFunction(
    private val activity: CreateFamilyActivity,
    private val kind: Int,
) : () -> Any? {
    override fun invoke(): Any? = when (kind) {
        0 -> activity.updateSubmitState()
        1 -> FamilyApi(activity)
        else -> ApiClient.retrofit(activity).create(UploadApi::class.java)
    }
}
