/*
 * Fetches onboarding countries and regions on the IO dispatcher and stores the suggested country
 * id and the parsed regions. It then aligns the draft's region and country with them. Non-empty
 * country lists are cached in CountryPickerFragment's companion fields, keyed to this user.
 * Cancellation is rethrown, other errors are only logged, and the prefetch flag is cleared on
 * every exit.
 */
package app.onboarding

import app.country.CountryPickerFragment
import app.region.RegionUtils
import app.session2.UserSession2 as UserSession
import app.util3.AppUtils.Companion.toCountryInfo
import com.solvifen.app.feature.auth.complete.CompleteProfileActivity
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Prefetches countries/regions for the onboarding flow.
 */
suspend fun CompleteProfileActivity.loadCountries() {
    try {
        // Without a stored user id the function returns early, and the finally block still clears
        // the prefetch flag.
        val userId = UserSession.getUserId(this) ?: return
        OnboardingLog.log(AnalyticsCategory.NET, "countries.request", null)
        val dto = withContext(Dispatchers.IO) { requestOnboarding(userId) }

        // Resolve suggested country
        countryId = dto.suggested_country_id?.takeIf { it > 0 }

        // Resolve regions from API
        val parsedRegions = RegionUtils.fromDtos(dto.regions)
        regions = parsedRegions
        val suggestedRegionGroupId = dto.suggested_region_group_id
        // A region the user picked wins if it is still listed. Otherwise the API's suggested group
        // is used. When regionPicked is false, the inner takeIf gives null, so the first lookup
        // compares ids against null.
        val regionMatch = parsedRegions.firstOrNull { it.id == draft.regionGroupId.takeIf { draft.regionPicked } }
            ?: parsedRegions.firstOrNull { it.id == suggestedRegionGroupId }
        // With no match the region id resets to 0. For example, if picked id 5 is absent and
        // suggested id 7 is present, the result is 7. Labels refresh only when the id changes or
        // nothing matched.
        if (regionMatch == null || regionMatch.id != draft.regionGroupId) {
            draft = draft.copy(regionGroupId = regionMatch?.id ?: 0)
            updateStep3Labels()
        }

        val loaded = dto.countries.map { it.toCountryInfo() }
        // This is true only when at least one country came back. An exception thrown earlier
        // leaves it unchanged.
        isStepHandled = loaded.isNotEmpty()
        if (loaded.isNotEmpty()) {
            // The cache is written only for non-empty results, so an empty response keeps any
            // earlier cached list.
            CountryPickerFragment.cachedCountries = loaded
            CountryPickerFragment.cacheTimestamp = System.currentTimeMillis()
            CountryPickerFragment.cachedFor = loaded to "onboarding:$userId"
        }
        OnboardingLog.log(AnalyticsCategory.NET, "countries.response",
            mapOf("count" to loaded.size, "suggestedId" to (countryId ?: 0)))
        // Pre-select the API's suggested country, falling back to the device's country
        if (draft.country == null) {
            // The suggested country is tried first. The device's detected ISO code, compared
            // case-insensitively, is used only if the suggestion is absent or not in the list.
            val fromSuggestion = countryId?.let { sid ->
                loaded.find { it.id == sid }
            }
            val deviceIso2 = login.CountryResolver.detectDefaultCountry(this).isoCode
            val fromDevice = loaded.find { it.iso2.equals(deviceIso2, ignoreCase = true) }
            val pre = fromSuggestion ?: fromDevice
            // If neither source matches a loaded country, the draft's country stays null.
            if (pre != null) {
                draft = draft.copy(country = pre)
                updateStep3Labels()
            }
        }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        OnboardingLog.logLifecycleError("countries.failed", e)
    } finally {
        // This runs on success, early return, logged failure and cancellation alike.
        isPrefetching = false
    }
}
