/*
 * Fetches the voice custom-background package catalogue, the user's credits and the user's
 * submissions from the API, and passes purchase, submit, activate and deactivate requests straight
 * through. The three fetch methods share one path. If a context is given and forceRefresh is
 * false, they read a disk entry on the IO dispatcher and return it when it is fresh. Otherwise
 * they call the API, map the DTOs into domain objects, write the list back wrapped with a schema
 * number and timestamp, and return it. The write-style calls never touch the cache, so callers
 * wanting current lists afterwards must pass forceRefresh.
 */
package app.voice.packagecache

import android.content.Context
import app.errors2.CacheStore
import app.network.ApiClient
import app.obvotor.PurchaseRecord
import app.obvotor.ObvoTorPackage
import app.obvotor.ObvoTorSubmission
import app.obvotor.isExpired
import com.solvifen.app.core.network.model.ActivateObvoTorRequestDto
import com.solvifen.app.core.network.model.ActivateObvoTorResponseDto
import com.solvifen.app.core.network.model.DeactivateObvoTorResponseDto
import com.solvifen.app.core.network.model.PurchaseObvoTorPackageRequestDto
import com.solvifen.app.core.network.model.SubmitObvoTorRequestDto
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * Voice Custom Mode Background catalogue + purchase + submit + review
 * list.
 *
 * Lists are cached as schema-2 JSON under `voice_custom_bg_*` keys.
 */
object ObvoTorRepository {

    /**
     * Store name handed to CacheStore.migrate the first time any fetch touches the cache.
     */
    private const val PREFS_NAME = "voice_custom_bg_disk_cache"
    /**
     * Written into every cache wrapper and compared on read, so raising this number makes every
     * older entry count as a miss and be refetched.
     */
    private const val CACHE_SCHEMA_VERSION = 2

    /**
     * Credits stay fresh for 5 minutes: an entry with cached_at_ms 1_000_000 is used until the
     * clock passes 1_300_000.
     */
    private const val CREDITS_CACHE_TTL_MS = 5 * 60_000L
    /**
     * Submission lists expire after one minute, the shortest of the three lifetimes.
     */
    private const val MY_CACHE_TTL_MS = 60_000L
    /**
     * The package catalogue is kept for one hour.
     */
    private const val PACKAGES_CACHE_TTL_MS = 60 * 60_000L
    /**
     * Shared prefix for the three key builders at the end of the object.
     */
    private const val CACHE_KEY_PREFIX = "voice_custom_bg"

    @Volatile private var prefsInitialised = false

    /**
     * Each fetch calls this inside its IO block, before the first CacheStore read or write.
     */
    private fun ensurePrefs(context: Context) {
        if (prefsInitialised) return
        prefsInitialised = true
        CacheStore.migrate(context, PREFS_NAME)
    }

    /**
     * Returns parsed items only when the entry exists, parses as JSON, carries the current schema,
     * has a positive timestamp no older than maxAgeMs and holds an items array. Every other case,
     * including any exception thrown by parse, returns null, so the caller goes to the network.
     */
    private fun <T> readFreshCache(
        context: Context,
        cacheKey: String,
        maxAgeMs: Long,
        parse: (JSONArray) -> T
    ): T? {
        val raw = CacheStore.entry(context, cacheKey).read() ?: return null
        return try {
            val wrapper = JSONObject(raw)
            if (wrapper.optInt("schema", 0) != CACHE_SCHEMA_VERSION) return null
            val cachedAt = wrapper.optLong("cached_at_ms", 0L)
            // A missing timestamp defaults to 0 and always counts as stale. With maxAgeMs 60_000
            // and cached_at_ms 10_000, the entry is fresh at now 70_000 (age not greater than the
            // limit) and stale at 70_001.
            if (cachedAt <= 0L || System.currentTimeMillis() - cachedAt > maxAgeMs) return null
            // A missing items array reads as a miss, but an empty array is returned as a valid
            // empty hit.
            wrapper.optJSONArray("items")?.let(parse)
        } catch (_: Exception) {
            null
        }
    }

    /**
     * Stamps the items with the schema and the current time; write errors propagate, and every
     * caller wraps this call in runCatching.
     */
    private fun saveToCache(context: Context, cacheKey: String, itemsArray: JSONArray) {
        val wrapper = JSONObject().apply {
            put("schema", CACHE_SCHEMA_VERSION)
            put("cached_at_ms", System.currentTimeMillis())
            put("items", itemsArray)
        }
        CacheStore.entry(context, cacheKey).write(wrapper.toString())
    }

    // ---------- Packages ----------

    suspend fun fetchPackages(
        scopeId: Int,
        context: Context? = null,
        forceRefresh: Boolean = false
    ): List<ObvoTorPackage> {
        // The return inside let leaves fetchPackages itself with the cached list, skipping the
        // network; a null from the IO block falls through to the API call.
        if (!forceRefresh && context != null) {
            withContext(Dispatchers.IO) {
                ensurePrefs(context)
                readFreshCache(
                    context = context,
                    cacheKey = packagesCacheKey(scopeId),
                    maxAgeMs = PACKAGES_CACHE_TTL_MS,
                    parse = { jsonArray -> parsePackagesJsonArray(jsonArray) }
                )
            }?.let { return it }
        }

        // Network or server exceptions propagate to the caller, and nothing is written to the
        // cache in that case.
        val dto = ApiClient.service().getCustomBackgroundPackages(scopeId)
        // Null items map to an empty list, which is still cached and returned.
        val list = dto.items.orEmpty().map { item ->
            ObvoTorPackage(
                id = item.id,
                kind = item.kind,
                days = item.days,
                priceDiamonds = item.price_diamonds,
                title = item.title
            )
        }
        // Without a context the fetched list is returned uncached.
        if (context != null) {
            withContext(Dispatchers.IO) {
                ensurePrefs(context)
                // A serialization or write failure is swallowed, so a cache problem never loses
                // the list just fetched.
                runCatching {
                    val array = JSONArray()
                    list.forEach { p ->
                        array.put(
                            JSONObject().apply {
                                put("id", p.id)
                                put("kind", p.kind)
                                put("days", p.days)
                                put("price_diamonds", p.priceDiamonds)
                                put("title", p.title)
                            }
                        )
                    }
                    saveToCache(context, packagesCacheKey(scopeId), array)
                }
            }
        }
        return list
    }

    private fun parsePackagesJsonArray(array: JSONArray): List<ObvoTorPackage> {
        val out = ArrayList<ObvoTorPackage>(array.length())
        for (i in 0 until array.length()) {
            // Array elements that are not objects are skipped rather than failing the whole read.
            val obj = array.optJSONObject(i) ?: continue
            // Missing fields fall back to 30 days and 100 diamonds here, unlike the credits
            // parser, which falls back to 0 for every field.
            out += ObvoTorPackage(
                id = obj.optInt("id", 0),
                kind = obj.optInt("kind", 0),
                days = obj.optInt("days", 30),
                priceDiamonds = obj.optInt("price_diamonds", 100),
                title = obj.optString("title", "")
            )
        }
        return out
    }

    // ---------- Purchase ----------
    // Returns null unless the backend reports a positive purchase id.

    suspend fun purchasePackage(
        scopeId: Int,
        roomId: Int,
        userId: Int,
        packageId: Int
    ): Purchase? {
        val dto = ApiClient.service().purchaseCustomBackgroundPackage(
            roomId,
            PurchaseObvoTorPackageRequestDto(packageId),
            scopeId,
            userId
        )
        // A null, zero or negative purchase_id yields null. For example, id 42 with balance 380
        // yields Purchase(42, 380). diamondsAfter stays null when the backend omits it.
        return dto.purchase_id
            ?.takeIf { it > 0 }
            ?.let { purchaseId ->
                Purchase(purchaseId = purchaseId, diamondsAfter = dto.diamonds_balance_after)
            }
    }

    // ---------- Credits ----------

    suspend fun fetchCredits(
        scopeId: Int,
        roomId: Int,
        userId: Int,
        context: Context? = null,
        forceRefresh: Boolean = false
    ): List<PurchaseRecord> {
        // Same cache-then-network path as fetchPackages, keyed by scope, room and user, so each
        // combination is cached separately.
        if (!forceRefresh && context != null) {
            withContext(Dispatchers.IO) {
                ensurePrefs(context)
                readFreshCache(
                    context = context,
                    cacheKey = creditsCacheKey(scopeId, roomId, userId),
                    maxAgeMs = CREDITS_CACHE_TTL_MS,
                    parse = { jsonArray -> parseCreditsJsonArray(jsonArray) }
                )
            }?.let { return it }
        }

        // Argument order here is room, scope, user, matching the other room-level calls.
        val dto = ApiClient.service().getCustomBackgroundCredits(roomId, scopeId, userId)
        val list = dto.items.orEmpty().map { item ->
            PurchaseRecord(
                purchaseId = item.purchase_id,
                roomId = item.room_id,
                hostUserId = item.host_user_id,
                kind = item.kind,
                days = item.days,
                priceDiamonds = item.price_diamonds,
                createdAt = item.created_at
            )
        }
        if (context != null) {
            withContext(Dispatchers.IO) {
                ensurePrefs(context)
                runCatching {
                    val array = JSONArray()
                    list.forEach { r ->
                        array.put(
                            JSONObject().apply {
                                put("purchase_id", r.purchaseId)
                                put("room_id", r.roomId)
                                put("host_user_id", r.hostUserId)
                                put("kind", r.kind)
                                put("days", r.days)
                                put("price_diamonds", r.priceDiamonds)
                                put("created_at", r.createdAt)
                            }
                        )
                    }
                    saveToCache(context, creditsCacheKey(scopeId, roomId, userId), array)
                }
            }
        }
        return list
    }

    /**
     * Every missing field reads back as 0.
     */
    private fun parseCreditsJsonArray(array: JSONArray): List<PurchaseRecord> {
        val out = ArrayList<PurchaseRecord>(array.length())
        for (i in 0 until array.length()) {
            val obj = array.optJSONObject(i) ?: continue
            out += PurchaseRecord(
                purchaseId = obj.optInt("purchase_id", 0),
                roomId = obj.optInt("room_id", 0),
                hostUserId = obj.optInt("host_user_id", 0),
                kind = obj.optInt("kind", 0),
                days = obj.optInt("days", 0),
                priceDiamonds = obj.optInt("price_diamonds", 0),
                createdAt = obj.optInt("created_at", 0)
            )
        }
        return out
    }

    // ---------- Submission list ----------

    suspend fun fetchMySubmissions(
        scopeId: Int,
        roomId: Int,
        userId: Int,
        context: Context? = null,
        forceRefresh: Boolean = false
    ): List<ObvoTorSubmission> {
        // Same path again, but with the one-minute lifetime and a filter for expired submissions
        // applied on both branches.
        if (!forceRefresh && context != null) {
            withContext(Dispatchers.IO) {
                ensurePrefs(context)
                readFreshCache(
                    context = context,
                    cacheKey = mineCacheKey(scopeId, roomId, userId),
                    maxAgeMs = MY_CACHE_TTL_MS,
                    parse = { jsonArray -> parseReviewJsonArray(jsonArray) }
                )
            }?.let { cached ->
                val nowSec = System.currentTimeMillis() / 1000L
                // Cached items are filtered again against the current second, so a submission that
                // was valid when saved but has expired since is dropped without a refetch.
                return cached.filterNot { it.isExpired(nowSec) }
            }
        }

        val dto = ApiClient.service().getMyCustomBackgrounds(roomId, scopeId, userId)
        // isExpired is given seconds, not milliseconds, on both branches.
        val nowSec = System.currentTimeMillis() / 1000L
        val list = dto.items.orEmpty().map { item ->
            ObvoTorSubmission(
                id = item.id,
                purchaseId = item.purchase_id,
                kind = item.kind,
                fileUrl = item.file_url,
                status = item.status,
                reviewReason = item.review_reason,
                approvedUntil = item.approved_until,
                remainingSeconds = item.remaining_seconds,
                active = item.active,
                previewUrl = item.preview_url
            )
        }.filterNot { it.isExpired(nowSec) }
        // Only submissions that had not expired at fetch time are written to the cache.
        if (context != null) {
            withContext(Dispatchers.IO) {
                ensurePrefs(context)
                runCatching {
                    val array = JSONArray()
                    list.forEach { s ->
                        array.put(
                            JSONObject().apply {
                                put("id", s.id)
                                put("purchase_id", s.purchaseId)
                                put("kind", s.kind)
                                put("file_url", s.fileUrl)
                                put("status", s.status)
                                // org.json drops a key when put is given null, so null reason,
                                // expiry, remaining time or preview end up absent from the saved
                                // object.
                                put("review_reason", s.reviewReason)
                                put("approved_until", s.approvedUntil)
                                put("remaining_seconds", s.remainingSeconds)
                                put("active", s.active)
                                put("preview_url", s.previewUrl)
                            }
                        )
                    }
                    saveToCache(context, mineCacheKey(scopeId, roomId, userId), array)
                }
            }
        }
        return list
    }

    /**
     * Reads back the objects written by fetchMySubmissions; absent keys become null or defaults as
     * shown per field.
     */
    private fun parseReviewJsonArray(array: JSONArray): List<ObvoTorSubmission> {
        val out = ArrayList<ObvoTorSubmission>(array.length())
        for (i in 0 until array.length()) {
            val obj = array.optJSONObject(i) ?: continue
            out += ObvoTorSubmission(
                id = obj.optInt("id", 0),
                purchaseId = obj.optInt("purchase_id", 0),
                kind = obj.optInt("kind", 0),
                fileUrl = obj.optString("file_url", ""),
                status = obj.optInt("status", 0),
                reviewReason = obj.optString("review_reason", null),
                approvedUntil = if (obj.isNull("approved_until")) null else obj.optInt("approved_until", 0),
                remainingSeconds = if (obj.isNull("remaining_seconds")) null else obj.optInt("remaining_seconds", 0),
                active = if (obj.isNull("active")) false else obj.optBoolean("active", false),
                previewUrl = obj.optString("preview_url", null)
            )
        }
        return out
    }

    // ---------- Submit ----------

    /**
     * Submits [fileUrl] for review under [purchaseId] and returns the
     * backend's submission id.
     */
    suspend fun submitCustomBg(
        scopeId: Int,
        roomId: Int,
        userId: Int,
        purchaseId: Int,
        fileUrl: String,
        durationSeconds: Long? = null
    ): Int? {
        // durationSeconds is passed through as given, including null.
        val dto = ApiClient.service().submitCustomBackground(
            roomId,
            SubmitObvoTorRequestDto(purchaseId, fileUrl, durationSeconds),
            scopeId,
            userId
        )
        // Null when the backend reports no submission id; the cached submission list is not
        // touched, so it can lag by up to one minute.
        return dto.submission_id
    }

    // ---------- Activate ----------
    // Returns null unless the backend reports ok.

    suspend fun activate(
        scopeId: Int,
        roomId: Int,
        userId: Int,
        submissionId: Int
    ): ActivateObvoTorResponseDto? {
        val dto = ApiClient.service().activateCustomBackground(
            roomId,
            ActivateObvoTorRequestDto(submissionId),
            scopeId,
            userId
        )
        // A response with ok false is turned into null; exceptions from the call still propagate.
        if (!dto.ok) return null
        return dto
    }

    // ---------- Deactivate ----------

    suspend fun deactivate(
        scopeId: Int,
        roomId: Int,
        userId: Int
    ): DeactivateObvoTorResponseDto? {
        // Takes no submission id; the request names only the room, scope and user.
        val dto = ApiClient.service().deactivateCustomBackground(roomId, scopeId, userId)
        if (!dto.ok) return null
        return dto
    }

    // ---------- Cache key helpers ----------

    private fun packagesCacheKey(scopeId: Int): String =
        "${CACHE_KEY_PREFIX}_packages_$scopeId"

    /**
     * For scope 3, room 17 and user 9 this gives "voice_custom_bg_credits_3_17_9".
     */
    private fun creditsCacheKey(scopeId: Int, roomId: Int, userId: Int): String =
        "${CACHE_KEY_PREFIX}_credits_${scopeId}_${roomId}_$userId"

    /**
     * The "mine" segment keeps submission lists apart from credits stored for the same scope, room
     * and user.
     */
    private fun mineCacheKey(scopeId: Int, roomId: Int, userId: Int): String =
        "${CACHE_KEY_PREFIX}_mine_${scopeId}_${roomId}_$userId"
}
