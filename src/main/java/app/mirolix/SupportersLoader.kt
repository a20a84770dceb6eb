/*
 * Calls AgencyLookupViewModel.resolveAgency with the given owner, agency id and entries when run
 * is called.
 */
package app.mirolix

class SupportersLoader(
    private val owner: AgencyLookupViewModel,
    private val agencyId: String,
    private val entries: List<Any?>,
) {
    suspend fun run() {
        AgencyLookupViewModel.resolveAgency(owner, agencyId, entries)
    }
}
