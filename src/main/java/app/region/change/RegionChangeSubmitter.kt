package app.region.change

import app.region.AppRegion
import com.solvifen.app.core.network.model.RegionChangeSubmitDto
import com.solvifen.app.feature.profile.region.RegionActivity

/**
 * The region screen's change request (ProfileDialogListener 0, after the confirm): asks for
 * [region] with the typed [reason], left out when empty. RegionActivity.runSubmit runs it.
 */
class RegionChangeSubmitter(
    private val activity: RegionActivity,
    private val region: AppRegion,
    private val reason: String,
) : suspend () -> Any? {

    override suspend fun invoke(): Any? =
        activity.profileApi.submitRegionChange(RegionChangeSubmitDto(region.id, reason.ifEmpty { null }))
}
