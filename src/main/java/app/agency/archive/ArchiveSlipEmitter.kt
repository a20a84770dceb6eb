/*
 * Fetches one member's archive detail using the repository's page value and the row's user id. It
 * then emits either a CardGameSession or a PresenceErrorHandler on the repository's shared slip
 * events.
 */
package app.agency.archive

import agency.FailedResult
import agency.Success

/** Loads one member's archive detail and emits it, or the failure, on [ArchiveSlipRepository.slipEvents]. */
internal class ArchiveSlipEmitter(
    private val owner: ArchiveSlipRepository,
    private val row: ArchiveMember,
) {
    suspend fun invokeSuspend() {
        val brokerId = owner.page
        val userId = row.userId
        // The tryEmit results are ignored, so an event that cannot be buffered is lost without
        // notice.
        when (val dto = owner.repository.getMemberArchiveDetail(brokerId, userId)) {
            is Success ->
                owner.slipEvents.tryEmit(
                    CardGameSession(row, dto.data)
                )
            is FailedResult ->
                owner.slipEvents.tryEmit(
                    PresenceErrorHandler(dto.error)
                )
        }
    }
}
