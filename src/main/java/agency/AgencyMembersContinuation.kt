/*
 * Requests one 50-member page from the repository's secondary object, which must be a DordeMexApi
 * or the cast throws.
 */
package agency

import app.agency.AgencyRepository
import app.network.DordeMexApi
import com.solvifen.app.core.network.model.DordeMexMembersSort

suspend fun fetchAgencyMembers(holder: AgencyRepository, page: Int, keyword: String, sort: DordeMexMembersSort?): Any? {
    // A blank or whitespace-only keyword is sent as null.
    val k = keyword.trim().takeIf { it.isNotEmpty() }
    val s = sort?.wire
    return (holder.secondary as DordeMexApi).getBrokerMembers(
        page = page,
        pageSize = 50,
        keyword = k,
        sort = s,
    )
}
