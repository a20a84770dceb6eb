package app.agency

import agency.AgencyCache
import agency.AgencyEndpoint
import agency.FailedResult
import agency.RequestCallback
import agency.ServerError
import agency.Success
import android.app.Application
import app.network.ApiClient
import app.network.DordeMexApi
import app.network.MiroLixApi
import com.solvifen.app.core.network.model.AgencyInviteResolveRequestDto
import com.solvifen.app.core.network.model.AgencyInviteResolveResponseDto
import com.solvifen.app.core.network.model.AgencyInviteSendRequestDto
import com.solvifen.app.core.network.model.AgencyInviteSendResponseDto
import com.solvifen.app.core.network.model.BrokerArchiveDetailDto
import com.solvifen.app.core.network.model.BrokerEarningsDto
import com.solvifen.app.core.network.model.BrokerMembersDto
import com.solvifen.app.core.network.model.BrokerStatusDto
import com.solvifen.app.core.network.model.DordeMexActionResponseDto
import com.solvifen.app.core.network.model.DordeMexApproveRejectRequestDto
import com.solvifen.app.core.network.model.DordeMexArchiveListDto
import com.solvifen.app.core.network.model.DordeMexBrokerDetailDto
import com.solvifen.app.core.network.model.DordeMexBrokerItemDto
import com.solvifen.app.core.network.model.DordeMexCreateBrokerRequestDto
import com.solvifen.app.core.network.model.DordeMexEntryDto
import com.solvifen.app.core.network.model.DordeMexInviteStatus
import com.solvifen.app.core.network.model.DordeMexInvitesDto
import com.solvifen.app.core.network.model.DordeMexJoinRequestsDto
import com.solvifen.app.core.network.model.DordeMexMembersDto
import com.solvifen.app.core.network.model.DordeMexMembersSort
import com.solvifen.app.core.network.model.DordeMexPortalDto
import com.solvifen.app.core.network.model.DordeMexResolveCandidateDto
import com.solvifen.app.core.network.model.DordeMexResolveCandidateRequestDto
import com.solvifen.app.core.network.model.DordeMexStatusDto
import results.safeApiCall

/**
 * The agency screens' data: the agency API ([secondary]) and the host-center invite API
 * ([tertiary]) on the app's Retrofit client. Each call answers [Success] or [FailedResult]
 * (results.safeApiCall); the answers of the per-endpoint calls are kept in the shared [cache],
 * which the screens read for their first render.
 */
class AgencyRepository(app: Application) {

    val secondary: DordeMexApi by lazy { ApiClient.retrofit.create(DordeMexApi::class.java) }
    val tertiary: MiroLixApi by lazy { ApiClient.retrofit.create(MiroLixApi::class.java) }
    val cache: AgencyCache get() = Companion.cache

    /** Runs [call]; a successful answer is cached under [endpoint]. */
    suspend fun <T> updateStatusWith(endpoint: AgencyEndpoint, call: suspend () -> T): RequestCallback<T> {
        val result = safeApiCall(call)
        if (result is Success) cache.put(endpoint, result.data)
        return result
    }

    suspend fun loadEntry(): RequestCallback<DordeMexEntryDto> =
        updateStatusWith(AgencyEndpoint.entry) { secondary.getEntry() }

    suspend fun loadStatusEntry(): RequestCallback<DordeMexStatusDto> =
        updateStatusWith(AgencyEndpoint.status) { secondary.getStatus() }

    suspend fun getBrokerStatus(): RequestCallback<BrokerStatusDto> =
        updateStatusWith(AgencyEndpoint.brokerStatus) { secondary.getBrokerStatus() }

    suspend fun getBrokerEarnings(): RequestCallback<BrokerEarningsDto> =
        updateStatusWith(AgencyEndpoint.brokerEarnings) { secondary.getBrokerEarnings() }

    suspend fun getPortal(): RequestCallback<DordeMexPortalDto> = safeApiCall { secondary.getPortal() }

    /** The first page of the pending join requests, cached under [AgencyEndpoint.joinRequests]. */
    suspend fun fetchJoinRequests(): RequestCallback<DordeMexJoinRequestsDto> =
        updateStatusWith(AgencyEndpoint.joinRequests) { secondary.getJoinRequests(PAGE_SIZE, 0) }

    suspend fun approveJoinRequest(requestId: Int): RequestCallback<DordeMexActionResponseDto> =
        confirmed(safeApiCall { secondary.approveRequest(requestId, DordeMexApproveRejectRequestDto()) })

    /** Rejects the join request [requestId]. */
    suspend fun refreshJoinRequests(requestId: Int): RequestCallback<DordeMexActionResponseDto> =
        confirmed(safeApiCall { secondary.rejectRequest(requestId, DordeMexApproveRejectRequestDto()) })

    /** Makes the member [userId] a broker with [percent] commission; answers the new broker. */
    suspend fun createBroker(userId: Int, percent: Int): RequestCallback<DordeMexBrokerItemDto> =
        when (val result = safeApiCall { secondary.createBroker(DordeMexCreateBrokerRequestDto(userId, percent)) }) {
            is Success -> result.data.broker?.takeIf { result.data.ok }?.let { Success(it) } ?: FailedResult(ServerError(null))
            is FailedResult -> result
        }

    suspend fun resolveCandidate(query: String): RequestCallback<DordeMexResolveCandidateDto> =
        safeApiCall { secondary.resolveCandidate(DordeMexResolveCandidateRequestDto(query)) }

    /** Looks up an invite target; a broker invites through the broker path. */
    suspend fun resolveInviteUser(request: AgencyInviteResolveRequestDto, isBroker: Boolean): RequestCallback<AgencyInviteResolveResponseDto> =
        safeApiCall {
            if (isBroker) tertiary.resolveBrokerInviteTarget(request) else tertiary.resolveAgencyInviteTarget(request)
        }

    /** Invites [userId]; a reply with `ok` false fails with its `error_key`. */
    suspend fun sendInvite(userId: Int, isBroker: Boolean): RequestCallback<AgencyInviteSendResponseDto> {
        val request = AgencyInviteSendRequestDto(userId)
        val result = safeApiCall {
            if (isBroker) tertiary.sendBrokerInvite(request) else tertiary.sendAgencyInvite(request)
        }
        return if (result is Success && !result.data.ok) FailedResult(ServerError(result.data.errorKey)) else result
    }

    /**
     * One page of the invites, of one [status] or of all; the unfiltered first page is cached
     * under [AgencyEndpoint.invites].
     */
    suspend fun fetchInvitesByStatus(status: DordeMexInviteStatus? = null, offset: Int = 0): RequestCallback<DordeMexInvitesDto> {
        val call: suspend () -> DordeMexInvitesDto = { secondary.getInvites(status?.wire.orEmpty(), PAGE_SIZE, offset) }
        return if (status == null && offset == 0) updateStatusWith(AgencyEndpoint.invites, call) else safeApiCall(call)
    }

    suspend fun getArchive(offset: Int = 0): RequestCallback<DordeMexArchiveListDto> =
        safeApiCall { secondary.getArchive(PAGE_SIZE, offset) }

    /** A page of the signed-in broker's own members. */
    suspend fun searchMembers(offset: Int, query: String, sort: DordeMexMembersSort): RequestCallback<BrokerMembersDto> =
        safeApiCall { secondary.getBrokerMembers(PAGE_SIZE, offset, query, sort.wire) }

    /** The signed-in broker's archive of the period [periodId]. */
    suspend fun fetchBrokerList(periodId: Int): RequestCallback<BrokerArchiveDetailDto> =
        safeApiCall { secondary.getBrokerArchiveDetail(periodId, PAGE_SIZE, 0) }

    /** A page of the members of the broker [brokerId], as the agency sees them. */
    suspend fun fetchMembersPage(brokerId: Int, offset: Int, sort: DordeMexMembersSort, query: String = ""): RequestCallback<DordeMexMembersDto> =
        safeApiCall { secondary.getBrokerMembersOf(brokerId, PAGE_SIZE, offset, query, sort.wire) }

    suspend fun getBrokerDetail(brokerId: Int): RequestCallback<DordeMexBrokerDetailDto> =
        safeApiCall { secondary.getBrokerDetail(brokerId) }

    private fun confirmed(result: RequestCallback<DordeMexActionResponseDto>): RequestCallback<DordeMexActionResponseDto> =
        if (result is Success && !result.data.ok) FailedResult(ServerError(null)) else result

    companion object {
        /** Shared by every repository: one cache for the process. */
        val cache = AgencyCache()

        /** Rows asked for per page. */
        private const val PAGE_SIZE = 50
    }
}
