/*
 * Looks up country data for targetUserId through CountryCache. If data is found, it writes a
 * formatted flag-and-name title into the fragment's countryText view.
 */
package app.profile.ui

import android.widget.TextView
import app.country.CountryCache

class PartnerTitleLoader(
    val fragment: UserRelationshipsFragment,
    val targetUserId: Int
) {
    suspend fun load() {
        val countryCache: CountryCache = CountryCache
        val countryData = countryCache.getCountryById(fragment.requireContext(), targetUserId)
        // The fragment may detach while the lookup is suspended, so the view is only touched while
        // the fragment is still added.
        if (countryData != null && fragment.isAdded()) {
            val binding = fragment.binding!!
            val flagUrl = countryData.getFlag(fragment.requireContext())
            val countryName = countryData.getDisplayName(fragment.requireContext())
            val titleText = fragment.getString(2131888771, flagUrl, countryName)
            (binding.countryText as TextView).setText(titleText)
        }
    }
}
