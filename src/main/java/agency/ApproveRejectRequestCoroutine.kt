/*
 * Runs one AgencyRepository call, chosen by kind and given id, when invoked as a suspend function;
 * the cast throws ClassCastException if the owner's repository is another type.
 */
package agency

import app.agency.AgencyRepository
import com.solvifen.app.core.network.model.DordeMexApproveRejectRequestDto
import dordemex.DordeMexViewModel

class ApproveRejectRequestCoroutine(
    val owner: DordeMexViewModel,
    val id: Int,
    val kind: Int,
) : suspend () -> Any? {
    override suspend fun invoke(): Any? {
        val repository = owner.repository as AgencyRepository
        // Kind 5, and any other kind not listed, falls through to the reject call.
        return when (kind) {
            0 -> repository.approveJoinRequest(id, DordeMexApproveRejectRequestDto())
            1 -> repository.getBrokerDetail(id)
            2 -> repository.getJoinRequests(20, id)
            3 -> repository.removeMember(id, null)
            4 -> repository.removeBroker(id, null)
            else -> repository.rejectJoinRequest(id, DordeMexApproveRejectRequestDto())
        }
    }
}
