/*
 * Loads the country list on the IO dispatcher and passes a non-null result to the fragment.
 */
package app.chat2

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun FetchCountryListLambda(
  host: HomeRoomsFragment,
  categoryId: Int?,
  forceRefresh: Boolean
) {
  try {
    withContext(Dispatchers.IO) {
      FetchRoomsLambda(host, categoryId, forceRefresh)
    }?.let { response ->
      host.onCountriesLoaded(response)
    }
  } finally {
    // Runs on success, failure or cancellation, so the flag is always cleared.
    host.locationRequested = false
  }
}
