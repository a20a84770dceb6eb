/*
 * Holds a title with an agency amount in cents; toString prints both fields.
 */
package app.dordemex.brokers

data class AgencyTitleCents(
    val title: String,
    val agencyCents: Long,
) {
    override fun toString(): String = "Example(title=$title, agencyCents=$agencyCents)"
}
