/*
 * Holds one snapshot of the invites list: the status filter it was loaded for, loaded items,
 * server total, counts, and whether a next page is loading.
 */
package dordemex.invite

import com.solvifen.app.core.network.model.DordeMexInviteCountsDto
import com.solvifen.app.core.network.model.DordeMexInviteStatus
import com.solvifen.app.core.network.model.DordeMexInviteItemDto

data class DordeMexInvitesPage(
    val status: DordeMexInviteStatus?,
    val items: List<DordeMexInviteItemDto>,
    val total: Int,
    val counts: DordeMexInviteCountsDto,
    val loadingMore: Boolean
)
