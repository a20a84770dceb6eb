/*
 * List row for one history item, keyed by agency and period, so changing current alone keeps the
 * same key.
 */
package app.mirolix

import com.solvifen.app.core.network.model.MiroLixHistoryItemDto

data class ArchiveHistoryRow(
    val item: MiroLixHistoryItemDto,
    val current: Boolean
) : ListState {
    override val key = "archive:${item.agencyId}:${item.periodKey}"

    override fun toString(): String = "Archive(item=$item, current=$current)"
}
