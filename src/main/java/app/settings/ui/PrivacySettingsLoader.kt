/*
 * Shows privacy and VIP state, drawing first on a cached snapshot in prefs and then on fresh
 * remote data. When allowed and fresh, the snapshot is applied at once. Remote privacy and the VIP
 * center are then fetched in parallel on the IO dispatcher. Their results combine into the
 * mysterious-availability flag, which is applied and written back to the cache. A failure shows a
 * toast only when no snapshot was applied.
 */
package app.settings.ui

import com.solvifen.app.R
import android.widget.Toast
import app.account.model.ConsentRequest
import app.account.model.PrivacySettingsModel
import app.vip.gift.VipGiftRepository
import com.solvifen.app.feature.settings.ui.PrivacySettingsActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

internal suspend fun PrivacySettingsActivity.loadPrivacySettings(scope: CoroutineScope, showBlocking: Boolean) {
        // The cached snapshot is used only when it is at most five minutes old
        val cached =
            if (!showBlocking) {
                // A missing key reads as 0, which fails the positive check below, so no snapshot
                // is built.
                val cachedAt = prefs.getLong(PrivacySettingsActivity.cacheKey(userId, "cached_at_ms"), 0L)
                // Example: saved at 1_000_000 and read at 1_250_000 gives a 250000 gap, so the
                // snapshot is used. At 1_400_000 the gap is 400000, so it is skipped.
                if (cachedAt > 0L && System.currentTimeMillis() - cachedAt <= 300000L) {
                    // Any stored string other than the two known values, or no value at all, maps
                    // to PENDING.
                    val consentState =
                        when (prefs.getString(PrivacySettingsActivity.cacheKey(userId, "leaderboard_consent_state"), null)) {
                            "granted" -> ConsentRequest.GRANTED
                            "denied" -> ConsentRequest.DENIED
                            else -> ConsentRequest.PENDING
                        }
                    // The -1 default and any non-positive stored time become a null consent time.
                    val consentAt = prefs.getLong(PrivacySettingsActivity.cacheKey(userId, "leaderboard_consent_at"), -1L)
                    // Arguments are positional, and the tenth is always null in a snapshot.
                    val privacy = PrivacySettingsModel(
                        userId,
                        prefs.getBoolean(PrivacySettingsActivity.cacheKey(userId, "stealth_enabled"), false),
                        prefs.getBoolean(PrivacySettingsActivity.cacheKey(userId, "ranking_stealth_enabled"), false),
                        prefs.getBoolean(PrivacySettingsActivity.cacheKey(userId, "has_active_vip"), false),
                        consentState,
                        if (consentAt > 0L) consentAt else null,
                        prefs.getBoolean(PrivacySettingsActivity.cacheKey(userId, "hide_visits_enabled"), false),
                        prefs.getBoolean(PrivacySettingsActivity.cacheKey(userId, "hide_room_enabled"), false),
                        prefs.getBoolean(PrivacySettingsActivity.cacheKey(userId, "hide_online_enabled"), false),
                        null,
                        prefs.getBoolean(PrivacySettingsActivity.cacheKey(userId, "can_hide_visits"), false),
                        prefs.getBoolean(PrivacySettingsActivity.cacheKey(userId, "can_hide_room"), false),
                        prefs.getBoolean(PrivacySettingsActivity.cacheKey(userId, "can_hide_online"), false)
                    )
                    val eligible = prefs.getBoolean(PrivacySettingsActivity.cacheKey(userId, "mysterious_eligible"), false)
                    PrivacyCacheSnapshot(privacy, eligible)
                } else {
                    null
                }
            } else {
                // A blocking load always skips the cache and waits for remote data.
                null
            }
        if (cached != null) {
            // The cached state is applied before any network call, so the screen already holds
            // values while the fetch runs.
            PrivacySettingsActivity.applyVipState(this, cached.privacy, cached.eligible)
        }
        try {
            // Both jobs start before either is awaited, so the two requests run concurrently.
            val loadDeferred =
                scope.async(Dispatchers.IO) { loadPrivacySettings() }
            val vipDeferred = scope.async(Dispatchers.IO) {
                // runCatching also wraps the cast, so a VIP center failure or a mismatched holder
                // type gives null and never aborts the privacy load.
                runCatching { (stateHolder.value as VipGiftRepository).giftService.getVipCenter(userId) }.getOrNull()
            }
            // An exception from the privacy load reaches the catch below, so nothing is applied or
            // saved.
            val remotePrivacy = loadDeferred.await()
            val vipCenter = vipDeferred.await()
            PrivacySettingsActivity.bindVipCenter(this, vipCenter)
            val vipEligible =
                vipCenter?.let { PrivacySettingsActivity.hasVipPrivilege(this, it) }
            val resolvedMysterious =
                PrivacyFlags.resolveMysteriousAvailability(remotePrivacy, vipEligible)
            PrivacySettingsActivity.applyVipState(this, remotePrivacy, resolvedMysterious)
            // The cache is written only after a full remote load, and it stores the resolved flag
            // rather than the raw VIP result.
            PrivacySettingsActivity.saveCache(this, userId, remotePrivacy, resolvedMysterious)
        } catch (ex: Exception) {
            // A snapshot already on screen makes the failure silent.
            if (cached == null) {
                Toast.makeText(
                    this,
                    getString(R.string.social_list_error_load),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }

}
