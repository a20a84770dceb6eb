/*
 * Pairs a host label with an untyped list of audience seats.
 */
package app.voice.room

data class HostAndAudienceSeats(
    val hostLabel: String,
    val audienceSeats: ArrayList<Any>
)
