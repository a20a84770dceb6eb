package app.withdraw

import androidx.core.content.edit
import app.session2.UserSession2
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import org.json.JSONArray
import org.json.JSONObject

/**
 * Re-pulls countries + methods in the background. When either list is
 * non-empty, the state and the SharedPreferences cache are both overwritten.
 */
internal class LookupsRefresher(private val vm: WithdrawHistoryViewModel) {
    /**
     * Both lists load in parallel; a failed request gives an empty list (getCountriesUnwrapped,
     * getMethods).
     */
    suspend fun refresh() {
        val (countries, methods) = coroutineScope {
            val countriesDeferred = async { vm.getCountriesUnwrapped() }
            val methodsDeferred = async { vm.getMethods() }
            countriesDeferred.await() to methodsDeferred.await()
        }
        // When both lists come back empty, state and cache stay as they were, so a bad fetch never
        // wipes a good snapshot.
        if (countries.isEmpty() && methods.isEmpty()) return

        val refreshed = WithdrawHistoryLookups(countries, methods)
        vm.lookupsState.value = refreshed

        // Persist the fresh snapshot so the next start can seed from it.
        val uid = UserSession2.getUserId(vm.application) ?: return
        vm.prefs.edit {
            // The timestamp is what the ViewModel checks against its 24-hour window.
            putLong(WithdrawHistoryViewModel.cacheKey(uid, "lookups_cached_at_ms"), System.currentTimeMillis())
            // Field names here must match those read back in WithdrawHistoryViewModel's init.
            putString(WithdrawHistoryViewModel.cacheKey(uid, "countries_json"), JSONArray().also { arr ->
                countries.forEach {
                    arr.put(
                        JSONObject()
                            .put("id", it.id)
                            .put("countryCode", it.countryCode)
                            .put("countryName", it.countryName)
                            .put("sortOrder", it.sortOrder)
                            .put("isActive", it.isActive)
                    )
                }
            }.toString())
            putString(WithdrawHistoryViewModel.cacheKey(uid, "methods_json"), JSONArray().also { arr ->
                methods.forEach {
                    arr.put(
                        JSONObject()
                            .put("id", it.id)
                            .put("methodCode", it.methodCode)
                            .put("displayName", it.displayName)
                            .put("isActive", it.isActive)
                    )
                }
            }.toString())
        }
    }
}
