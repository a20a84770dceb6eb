/*
 * Agency ranking row; its list key uses the agency id only.
 */
package app.mirolix

import com.solvifen.app.core.network.model.AgencyRankItemDto

internal data class Row(val item: AgencyRankItemDto, val mine: Boolean, val divider: Boolean) : ItemKey {
    override val key = "row:${item.agencyId}"
}
