/*
 * Holds one option's label, its optional count, icon and person, and a tint.
 */
package app.agency

data class Choice(
    val label: String,
    val count: Int? = null,
    val icon: Int? = null,
    val tint: PortalColor = PortalColor.PURPLE,
    val person: Person? = null,
)
