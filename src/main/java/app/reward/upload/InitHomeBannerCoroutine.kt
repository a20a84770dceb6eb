/*
 * Fills the banner preview activity first from cached data and then from concurrent refreshes. The
 * three cached reads run one after another on the IO dispatcher: banners, voice banners, then
 * countries. Each one is applied only when it is non-empty or non-null. After that, three child
 * coroutines refresh the same data in parallel. If a refresh returns nothing, the cached values
 * stay on screen. Because the cached reads are not wrapped, an exception in any of them propagates
 * before any refresh is launched.
 */
package app.reward.upload

import android.content.Context
import app.chat2.HomeRoomCache
import com.solvifen.app.core.network.model.CountryListResponseDto
import com.solvifen.app.core.network.model.LantaRenDto
import com.solvifen.app.core.network.model.VoiceBannerDto
import com.solvifen.app.feature.rewardscenter.ui.HomeBannerPreviewActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

suspend fun CoroutineScope.initHomeBannerCoroutine(
    context: HomeBannerPreviewActivity,
    repository: HomeRoomCache,
    countryCode: Int?,
    index: Context
) {
    val cachedBanners = withContext(
        Dispatchers.IO,
        PartyFetchContinuation(repository, countryCode, null) as suspend CoroutineScope.() -> List<LantaRenDto>?
    )
    if (!cachedBanners.isNullOrEmpty()) {
        HomeBannerPreviewActivity.applyPreviewPages(context, cachedBanners)
    }

    val cachedVoiceBanners = withContext(
        Dispatchers.IO,
        ContextCoroutine(index, null) as suspend CoroutineScope.() -> List<VoiceBannerDto>?
    )
    if (!cachedVoiceBanners.isNullOrEmpty()) {
        HomeBannerPreviewActivity.applyVoiceBanners(context, cachedVoiceBanners)
    }

    val cachedCountries = withContext(
        Dispatchers.IO,
        IntegerCoroutine(repository, countryCode, null) as suspend CoroutineScope.() -> CountryListResponseDto?
    )
    if (cachedCountries != null) {
        HomeBannerPreviewActivity.applyCountries(context, cachedCountries)
    }
    // The loader receives the cached list, which may be null or empty, alongside the repository
    // and country code.
    launch { LoadBannerCoroutine(context, cachedBanners, repository, countryCode).run() }

    launch {
        // A failed voice-banner fetch becomes null, so the error is swallowed here rather than
        // cancelling the parent scope.
        val freshed = runCatching {
            withContext(Dispatchers.IO) { LoadSessionCoroutine().run() }
        }.getOrNull()
        // An empty fresh result does not replace the voice banners already applied from the cache.
        if (!freshed.isNullOrEmpty()) {
            HomeBannerPreviewActivity.applyVoiceBanners(context, freshed)
        }
    }

    launch {
        val countries = runCatching {
            withContext(Dispatchers.IO) {
                repository.fetchCountries(countryCode, forceRefresh = false)
            }
        }.getOrNull()
        if (countries != null) {
            HomeBannerPreviewActivity.applyCountries(context, countries)
        }
    }
}
