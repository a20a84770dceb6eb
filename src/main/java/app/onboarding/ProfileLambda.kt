/*
 * Serves as a function object with two uses chosen by action. Action 0 tests whether a country
 * belongs to the selected region. Any other action runs the activity's back handling and returns
 * Unit.
 */
package app.onboarding

import com.solvifen.app.feature.auth.complete.CompleteProfileActivity
import app.country.GatewayCountryModel

class ProfileLambda(val activity: CompleteProfileActivity, val action: Int) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? {
        when (action) {
            0 -> {
                // Keeps only countries that belong to the selected region.
                val country = value as GatewayCountryModel
                val region = activity.selectedRegion()
                // Returns false when no region is selected, so no country passes then.
                return region != null && country.regionGroupId == region.id
            }
            else -> {
                activity.handleBack()
                return Unit
            }
        }
    }
}
