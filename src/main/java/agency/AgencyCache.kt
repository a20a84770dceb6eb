package agency

import java.util.concurrent.ConcurrentHashMap

/**
 * The last answer of each agency endpoint ([AgencyEndpoint.path]), kept for the process so that a
 * screen opened again shows it before its own load returns. [AgencyRepository] writes it on each
 * successful fetch.
 */
class AgencyCache {
    /** One cached answer; [value] is the endpoint's DTO. */
    class Entry(val value: Any?)

    private val entries = ConcurrentHashMap<String, Entry>()

    fun getCached(endpoint: AgencyEndpoint): Entry? = entries[endpoint.path]

    fun put(endpoint: AgencyEndpoint, value: Any?) {
        entries[endpoint.path] = Entry(value)
    }
}
