/*
 * Loads the games catalog for the view model in stages, keeping what the user sees in step with
 * the data. The stored catalog is read first, and the Loading state is set only when nothing can
 * be shown yet. Profile and balance refreshes run alongside the load. The provider catalogs are
 * then fetched and merged, and the result is published, kept in memory and written back to
 * storage. Any thrown failure becomes an Error state, and the refreshing flag is cleared in every
 * case.
 */
package app.entertainment.room

import com.solvifen.app.R
import android.app.Application
import app.network.ApiClient
import app.session2.BalanceManager
import app.session2.UserSession2
import app.games.cache.GamesCache
import app.util3.AppUtils
import com.solvifen.app.feature.games.model.GamesCatalogResponseDto
import java.io.IOException
import retrofit2.HttpException

/**
 * The games centre's catalog load (GameRoomFragment starts it once per screen): the stored catalog first unless
 * [force], then the three providers' catalogs merged into [GamesViewModel.catalog] and GamesCache's in-memory copy.
 */
internal suspend fun GamesViewModel.loadGames(force: Boolean = false) {
            try {
                // Starting from force means a forced load skips the stored catalog and never shows
                // Loading, so the current list stays visible.
                var hasSnapshot = force
                if (!force) {
                    val cached = CatalogStore.read(getApplication())
                    // Ludo entries are filtered out first. A missing or empty store, or one that
                    // holds only Ludo games, leaves hasSnapshot false.
                    val filteredSnapshot = excludeLudoGames(cached?.dto?.items.orEmpty())
                    if (filteredSnapshot.isNotEmpty()) {
                        GamesCache.key = "default"
                        GamesCache.games = filteredSnapshot
                        mutableCatalog.value = SuccessState(filteredSnapshot)
                        hasSnapshot = true
                    }
                }
                if (!hasSnapshot) {
                    mutableCatalog.value = LoadState.Loading
                }
                val userId = UserSession2.getUserId(getApplication()) ?: 0
                // The profile is fetched at most once every 60 s, and only for a positive id,
                // since a missing id becomes 0. A failure is swallowed and leaves lastUpdate
                // unchanged, so the next call tries again.
                if (userId > 0 && System.currentTimeMillis() - lastUpdate >= 60000) {
                    runCatching {
                        val response = ApiClient.profileApi().getMyProfile(userId, System.currentTimeMillis())
                        mutableState.value = mutableState.value.copy(
                            userId = userId,
                            nickName = response.nick_name,
                            avatarUrl = AppUtils.normalizeMediaUrl(response.head_image) ?: response.head_image
                        )
                        lastUpdate = System.currentTimeMillis()
                    }
                }
                BalanceManager.refreshBalanceAsync(getApplication(), "games_center.load", force = false)
                val now = System.currentTimeMillis()
                // A recently shown snapshot makes the provider requests unnecessary
                val skipNetwork = hasSnapshot && now - lastRefresh < 45_000
                // Each provider failure becomes null, so one failing provider does not block the
                // others. Example: a snapshot was shown and lastRefresh is 30 s old, so all three
                // responses are null.
                val baishunResponse = if (skipNetwork) null else runCatching {
                    repository.getCatalog("baishun", "default", hasSnapshot)
                }.getOrNull()
                val leaderResponse = if (skipNetwork) null else runCatching {
                    repository.getCatalog("leadercc", "default", hasSnapshot)
                }.getOrNull()
                val fudoResponse = if (skipNetwork) null else runCatching {
                    repository.getCatalog("fudo", "default", hasSnapshot)
                }.getOrNull()
                val successApi = baishunResponse != null || leaderResponse != null || fudoResponse != null
                val mergedItems = if (successApi) {
                    // Items are merged in the order fudo, baishun, leadercc, and duplicates are
                    // kept.
                    val combined = (fudoResponse?.items.orEmpty())
                        .plus(baishunResponse?.items.orEmpty())
                        .plus(leaderResponse?.items.orEmpty())
                    combined
                } else {
                    // With no provider response, the in-memory list is used instead. After a
                    // snapshot, this is that same snapshot.
                    GamesCache.games
                }.let { excludeLudoGames(it) }
                if (mergedItems.isNotEmpty()) {
                    mutableCatalog.value = SuccessState(mergedItems)
                    GamesCache.key = "default"
                    GamesCache.games = mergedItems
                    // Only a real provider response moves lastRefresh, so a pass served from the
                    // cache does not extend the 45 s window.
                    if (successApi) {
                        lastRefresh = System.currentTimeMillis()
                    }
                    // The merged list is saved even when it came from the cache, labelled
                    // "baishun"/"default" whatever its sources.
                    CatalogStore.saveCatalog(
                        getApplication(),
                        Entry(
                            System.currentTimeMillis(),
                            GamesCatalogResponseDto("baishun", "default", mergedItems)
                        )
                    )
                } else {
                    // An empty result is reported as a retryable error.
                    mutableCatalog.value = LoadState.Error(
                        message = getApplication<Application>().getString(R.string.games_catalog_error),
                        isRetryable = true
                    )
                }
            } catch (exception: HttpException) {
                // Only 401, 403 and 500/502/503 get specific messages. Retry is allowed for any
                // code of 500 or more. Example: 404 gives the generic message and no retry, while
                // 504 gives the generic message with retry.
                val message = when (exception.code()) {
                    401 -> getApplication<Application>().getString(R.string.games_catalog_auth_error)
                    403 -> getApplication<Application>().getString(R.string.games_catalog_access_error)
                    500, 502, 503 -> getApplication<Application>().getString(R.string.games_catalog_server_error)
                    else -> getApplication<Application>().getString(R.string.games_catalog_error)
                }
                mutableCatalog.value = LoadState.Error(
                    message = message,
                    isRetryable = exception.code() >= 500
                )
            } catch (_: IOException) {
                mutableCatalog.value = LoadState.Error(
                    message = getApplication<Application>().getString(R.string.json_network_error),
                    isRetryable = true
                )
            } catch (exception: Exception) {
                mutableCatalog.value = LoadState.Error(
                    message = exception.message ?: getApplication<Application>().getString(R.string.games_catalog_error),
                    isRetryable = true
                )
            } finally {
                // Clearing the flag here resets it after a success, an error state or an
                // exception.
                refreshing = false
            }
        }
