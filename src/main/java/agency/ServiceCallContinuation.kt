/*
 * Runs one of ten API calls chosen by index on the repository's secondary object, cast to
 * DordeMexApi.
 */
package agency

import app.agency.AgencyRepository
import app.network.DordeMexApi

internal suspend fun serviceCall(holder: AgencyRepository, index: Int): Any? {
    val s = holder.secondary as DordeMexApi
    // Any index outside 0..9 falls back to getJoinRequests, the same call as index 7.
    return when (index) {
        0 -> s.getBrokerStatus(null, 10)
        1 -> s.getBrokers()
        2 -> s.getPortal()
        3 -> s.updatePortalAccount()
        4 -> s.getEntry()
        5 -> s.getStatus()
        6 -> s.getEarnings()
        7 -> s.getJoinRequests()
        8 -> s.getBrokerEarnings()
        9 -> s.searchBrokerCandidates(50, 0)
        else -> s.getJoinRequests()
    }
}
