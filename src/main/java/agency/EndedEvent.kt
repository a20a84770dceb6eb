/*
 * Typed payload that EventParser builds from a broker.ended event.
 */
package agency

data class EndedEvent(
    val agencyName: String?,
    val reason: EndReason,
) : NetworkStateHolder
