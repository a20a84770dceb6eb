/*
 * Runs one AgencyRepository call picked by kind, passing id and otherId, when invoked as a suspend
 * function; kind 2 wraps both ids in a create request, and any kind other than 0, 1 or 2 removes a
 * broker member.
 */
package agency

import app.agency.AgencyRepository
import com.solvifen.app.core.network.model.DordeMexCreateBrokerRequestDto
import dordemex.DordeMexViewModel

class CreateBrokerCoroutine(
    val owner: DordeMexViewModel,
    val id: Int,
    val otherId: Int,
    val kind: Int,
) : suspend () -> Any? {
    override suspend fun invoke(): Any? {
        val repository = owner.repository as AgencyRepository
        return when (kind) {
            0 -> repository.assignBroker(id, otherId)
            1 -> repository.getBrokerMembers(id, 50, otherId)
            2 -> repository.createBroker(DordeMexCreateBrokerRequestDto(id, otherId))
            else -> repository.removeBrokerMember(id, otherId)
        }
    }
}
