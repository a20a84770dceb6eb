package agency2

import agency.AgencyRole

/**
 * What the agency entry shows for the user (EntryMapper builds it from the entry response): an
 * owner's or a broker's agency, an agency that has ended, or none.
 */
internal sealed interface EntryContent {
    /** The agency the entry card shows; null when there is none. */
    val agency: Agency? get() = null

    fun role(): AgencyRole?
}

/** The user belongs to no agency. */
internal object EmptyContent : EntryContent {
    override fun role(): AgencyRole? = null
}
