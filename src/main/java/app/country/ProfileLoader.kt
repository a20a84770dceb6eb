/*
 * Fetches the country list using the fragment's API, mode and user id.
 */
package app.country

import com.solvifen.app.core.network.model.CountryListResponseDto

suspend fun ProfileLoader(fragment: CountryPickerFragment): CountryListResponseDto {
    return fragment.profileApi.getCountries(
        mode = fragment.mode,
        userId = fragment.userId
    )
}
