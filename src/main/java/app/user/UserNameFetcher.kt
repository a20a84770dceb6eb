package app.user

import app.badge.ProfileRepository
import app.cache2.SvgaCache
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// ─── fetchUserName ───────────────────────────────────────────────────────────
//
// Fetches the user profile via ProfileRepository and, if an animated effect is
// found, stores it in the cache and passes it to the effect player
// (checkUserName); accepted effects are preloaded.
//
// Side-table consequences (names, alternateNames, pendingIds) are written to
// the cache here so the cache's public accessors return correct data.
internal suspend fun fetchUserName(
    cache: UserNameCache,
    userId: Int,
) {
    // The outer finally runs even after the early return or a swallowed exception, so pendingIds
    // never keeps a finished id.
    try {
    try {
        val repo = ProfileRepository(cache.callback.context)
        val profile = repo.getProfile(userId)
        // The level is the car id looked up below; a level of zero or less skips the car list
        // entirely.
        val level = profile.nobleCarId

        // nobleCarImg may be a static image or an animated .svga / .mp4.
        // When it is animated we route it to the animated track; static URL stays "".
        val rawNobleImg = profile.nobleCarImg.trim()

        // If the noble_car_img is animated it becomes SVGA/MP4, otherwise it is kept
        // as the static fallback and the animated field stays blank.
        var svgaUrl: String = if (UserNameCache.isAnimatedFile(rawNobleImg)) rawNobleImg else ""
        // Blank input leaves both URLs empty, so the early return below ends the fetch.
        var staticUrl = if (rawNobleImg.isNotBlank() && !UserNameCache.isAnimatedFile(rawNobleImg)) rawNobleImg else ""

        // No animated media in noble_car_img — try the car list for the exact tier the
        // user owns, so a level-1 entrance only inherits the level-1 car.
        if (svgaUrl.isBlank() && level > 0) {
            val cars = repo.fetchCars(userId)
            // Prefer the active car of that level, else any car of that level.
            val matched = cars.find { it.id == level && it.isActive } ?: cars.find { it.id == level }
            val carSvgaUrl = matched?.svgaUrl?.trim().orEmpty()
            if (carSvgaUrl.isNotBlank()) svgaUrl = carSvgaUrl
            val carImg = matched?.img?.trim().orEmpty()
            if (carImg.isNotBlank()) staticUrl = carImg
        }

        // No animated file anywhere — nothing more to do.
        if (svgaUrl.isBlank()) return

        cache.names[userId] = svgaUrl
        if (staticUrl.isNotBlank()) {
            cache.alternateNames[userId] = staticUrl // static fallback for per-track priority
        }

        // checkUserName reads and writes the cache sets, so it is run on the main thread.
        val ok = withContext(Dispatchers.Main) {
            checkUserName(cache, userId, svgaUrl, staticUrl)
        }
        // Preloading happens only for effects the player accepted; a rejected or already-seen user
        // costs no download.
        if (ok) {
            SvgaCache.preload(cache.callback.context, svgaUrl)
        }
    } catch (e: CancellationException) {
        throw e
    } catch (_: Exception) { /* fetchUserName failed for userId=$userId */ }
    } finally {
        // Clear the pending-fetch bookkeeping on every exit path.
        cache.pendingIds.remove(userId)
    }
}
