/*
 * Returns one of several application-scoped objects chosen by the integer given at construction,
 * so a single Function0 type can serve as several suppliers. Each call to invoke builds or fetches
 * its value again.
 */
package app.vip.center

import android.app.Application
import android.content.Context
import app.errors2.CacheStore
import app.session2.UserSession2
import app.ui.AgencyLookupState
import app.withdraw.WithdrawRepository

class UserIdSupplier(private val application: Application, private val factoryId: Int) : Function0<Any?> {
    override fun invoke(): Any? {
        // 0 gives the preferences, 1 the user id, 2 the cache entry and 3 an AgencyLookupState;
        // any other value, negative ones included, falls through to a new WithdrawRepository.
        return when (factoryId) {
            0 -> application.getSharedPreferences("vip_center_cache", Context.MODE_PRIVATE)
            1 -> {
                val applicationContext = application.applicationContext
                UserSession2.getUserId(applicationContext)
            }
            2 -> CacheStore.entry(application, "profile_relations_cache")
            3 -> AgencyLookupState(application)
            else -> WithdrawRepository(application)
        }
    }
}
