/*
 * Immutable value holding a package's kind, day count, diamond price and optional title.
 */
package app.obvotor

data class ObvoTorPackage(
    val id: Int,
    val kind: Int,
    val days: Int,
    val priceDiamonds: Int,
    val title: String?
)
