/*
 * Header row data for the earnings list, identified by the constant key "header" whatever its
 * field values.
 */
package app.mirolix

import com.solvifen.app.core.network.model.AgencyRankItemDto

/** Header row of the earnings list. */
data class HeaderItem(
    val system: String,
    val period: String,
    val dates: String?,
    val ends: String?,
    val top: List<AgencyRankItemDto>?,
    val topSpace: Int,
) : ItemKey {
    /**
     * Constant, so a header with changed fields keeps the same key.
     */
    override val key: String
        get() = "header"

    override fun toString(): String =
        "Header(system=$system, period=$period, dates=$dates, ends=$ends, top=$top, topSpace=$topSpace)"
}
