/*
 * Fetches a family's detail through the activity's view model and stores it in a shared static
 * field, together with both ids and a load timestamp.
 */
package app.family.ui

import app.family.FamilyDetailRecord
import com.bumptech.glide.c_2
import com.solvifen.app.feature.family.ui.EditFamilyInfoActivity

class FamilyDetailLoader2(
    private val activity: EditFamilyInfoActivity,
    private val familyId: Int
) {
    suspend fun load() {
        // runCatching swallows any failure of the fetch, so the record stored earlier stays in
        // place.
        runCatching {
            // The request uses the activity's familyId; the constructor's id is only saved as
            // localFamilyId.
            val detail = activity.getViewModel().api.getFamilyDetail(activity.familyId)
            c_2.h = FamilyDetailRecord(
                localFamilyId = familyId,
                remoteFamilyId = activity.familyId,
                detail = detail,
                loadedAtMillis = System.currentTimeMillis()
            )
        }
    }
}
