/*
 * Fetches a page of agency requests from the owner's AgencyRepository when invoked as a suspend
 * function, passing id, a fixed 50, page, status and the flag as true or null.
 */
package agency

import app.agency.AgencyRepository
import dordemex.DordeMexViewModel

class LoadAgencyRequestsCoroutine(
    val owner: DordeMexViewModel,
    val id: Int,
    val page: Int,
    val status: Int?,
    val flag: Boolean,
) : suspend () -> Any? {
    override suspend fun invoke(): Any? {
        val repository = owner.repository as AgencyRepository
        // The flag is only sent when it is set
        val flagFilter: Boolean? = if (!flag) null else flag
        return repository.getAgencyRequests(id, 50, page, status, flagFilter)
    }
}
