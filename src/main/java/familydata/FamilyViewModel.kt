package familydata

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import app.family.FamilyApi
import com.solvifen.app.core.network.model.FamilyDetailResponseDto
import com.solvifen.app.core.network.model.FamilyJoinStatusResponseDto
import com.solvifen.app.core.network.model.FamilyMemberItemDto
import com.solvifen.app.core.network.model.FamilyMyStateResponseDto
import com.solvifen.app.core.network.model.LantaRenDto

/**
 * Data of the family detail page. Every call goes to the server through [FamilyApi]; a refused
 * join or cancel throws with the server's error key as the message, which the page maps to text.
 */
class FamilyViewModel(application: Application) : AndroidViewModel(application) {

    internal val api = FamilyApi(application)

    /** Join status of the signed-in user towards one family. */
    val repository = JoinStatusRepository(api)

    fun currentUserId(): Int = api.loadUserId()

    suspend fun fetchMyState(): FamilyMyStateResponseDto = api.api.getMyFamilyState()

    fun saveMyState(state: FamilyMyStateResponseDto) = api.cacheMyState(state)

    suspend fun fetchFamilyDetail(familyId: Int): FamilyDetailResponseDto = api.api.getFamilyDetail(familyId)

    suspend fun fetchFamilyMembers(familyId: Int): List<FamilyMemberItemDto> =
        api.api.getFamilyMembers(familyId, MEMBER_LIMIT).members

    suspend fun fetchFamilyRooms(familyId: Int): List<LantaRenDto> = api.getActiveVoiceRooms(familyId, ROOM_LIMIT)

    suspend fun fetchJoinRequestCount(familyId: Int): Int = api.api.getFamilyJoinRequests(familyId).requests.size

    /** Sends a join request, or withdraws the pending one. */
    suspend fun toggleJoinRequest(familyId: Int): FamilyJoinStatusResponseDto {
        val pending = api.api.getFamilyJoinStatus(familyId).status.trim().equals("pending", ignoreCase = true)
        val result = if (pending) api.api.cancelJoinFamily(familyId) else api.api.joinFamily(familyId)
        if (!result.ok) throw IllegalStateException(result.error_key)
        return result
    }

    class JoinStatusRepository internal constructor(private val api: FamilyApi) {
        suspend fun fetchJoinStatus(familyId: Int): FamilyJoinStatusResponseDto = api.api.getFamilyJoinStatus(familyId)
    }

    private companion object {
        const val MEMBER_LIMIT = 100
        const val ROOM_LIMIT = 100
    }
}
