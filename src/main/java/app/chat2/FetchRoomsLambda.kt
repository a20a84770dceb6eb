/*
 * Passes the category and refresh flag to the fragment's rooms repository and returns its nullable
 * response.
 */
package app.chat2

import com.solvifen.app.core.network.model.CountryListResponseDto

suspend fun FetchRoomsLambda(
  service: HomeRoomsFragment,
  categoryId: Int?,
  forceRefresh: Boolean
): CountryListResponseDto? {
  return service.roomsRepo.fetchCountries(categoryId, forceRefresh)
}
