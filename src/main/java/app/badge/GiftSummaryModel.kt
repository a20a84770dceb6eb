/*
 * Immutable gift summary: id, name, icon, count and a Double ticket value.
 */
package app.badge

data class GiftSummaryModel(
    val giftId: Int,
    val name: String,
    val icon: String,
    val count: Int,
    val ticket: Double,
)
