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
import com.solvifen.app.core.network.model.DordeMexBrokersDto
import com.solvifen.app.core.network.model.DordeMexBrokerCandidatesDto
import com.solvifen.app.core.network.model.BrokerArchiveListDto
import com.solvifen.app.core.network.model.AgencyInviteResolveResponseDto
import com.solvifen.app.core.network.model.AgencyInviteSendRequestDto
import com.solvifen.app.core.network.model.AgencyInviteSendResponseDto
import com.solvifen.app.core.network.model.BrokerArchiveDetailDto
import com.solvifen.app.core.network.model.BrokerEarningsDto
import com.solvifen.app.core.network.model.BrokerMembersDto
import com.solvifen.app.core.network.model.BrokerStatusDto
import com.solvifen.app.core.network.model.DordeMexActionResponseDto
import com.solvifen.app.core.network.model.DordeMexApproveRejectRequestDto
import com.solvifen.app.core.network.model.DordeMexArchiveDetailDto
import com.solvifen.app.core.network.model.DordeMexArchiveListDto
import com.solvifen.app.core.network.model.DordeMexBrokerDetailDto
import com.solvifen.app.core.network.model.DordeMexBrokerItemDto
import com.solvifen.app.core.network.model.DordeMexCreateBrokerRequestDto
import com.solvifen.app.core.network.model.DordeMexEntryDto
import com.solvifen.app.core.network.model.DordeMexInviteStatus
import com.solvifen.app.core.network.model.DordeMexInvitesDto
import com.solvifen.app.core.network.model.DordeMexJoinRequestsDto
import com.solvifen.app.core.network.model.DordeMexMemberArchiveDetailDto
import com.solvifen.app.core.network.model.DordeMexMembersDto
import com.solvifen.app.core.network.model.DordeMexMembersSort
import com.solvifen.app.core.network.model.DordeMexPortalDto
import com.solvifen.app.core.network.model.DordeMexPortalPasswordRequestDto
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

    /** Creates the agency's portal account; answers the portal as it now stands. */
    suspend fun createPortal(): RequestCallback<DordeMexPortalDto> = safeApiCall { secondary.updatePortalAccount() }

    /** The first page of the pending join requests, cached under [AgencyEndpoint.joinRequests]. */
    suspend fun fetchJoinRequests(): RequestCallback<DordeMexJoinRequestsDto> =
        updateStatusWith(AgencyEndpoint.joinRequests) { secondary.getJoinRequests(PAGE_SIZE, 0) }

    suspend fun approveJoinRequest(requestId: Int): RequestCallback<DordeMexActionResponseDto> =
        confirmed(safeApiCall { secondary.approveRequest(requestId, DordeMexApproveRejectRequestDto()) })

    /** Rejects the join request [requestId]. */
    suspend fun refreshJoinRequests(requestId: Int): RequestCallback<DordeMexActionResponseDto> =
        confirmed(safeApiCall { secondary.rejectRequest(requestId, DordeMexApproveRejectRequestDto()) })

    /** Sets the agency portal's password; the caller reads the reply's `ok`. */
    suspend fun changePortalPassword(password: String): RequestCallback<DordeMexActionResponseDto> =
        safeApiCall { secondary.changePortalPassword(DordeMexPortalPasswordRequestDto(password)) }

    /** Makes the member [userId] a broker with [percent] commission; answers the new broker. */
    suspend fun createBroker(userId: Int, percent: Int): RequestCallback<DordeMexBrokerItemDto> =
        when (val result = safeApiCall { secondary.createBroker(DordeMexCreateBrokerRequestDto(userId, percent)) }) {
            is Success -> result.data.broker?.takeIf { result.data.ok }?.let { Success(it) } ?: FailedResult(ServerError(null))
            is FailedResult -> result
        }

    /** The agency's members that may become brokers. */
    suspend fun fetchBrokerCandidates(): RequestCallback<DordeMexBrokerCandidatesDto> =
        safeApiCall { secondary.searchBrokerCandidates("", PAGE_SIZE) }

    /** The agency's brokers, cached under [AgencyEndpoint.brokers]. */
    suspend fun fetchBrokers(): RequestCallback<DordeMexBrokersDto> =
        updateStatusWith(AgencyEndpoint.brokers) { secondary.getBrokers() }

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

    /** The signed-in broker's archive of the period [periodId], from the row [skip]. */
    suspend fun fetchBrokerList(periodId: Int, skip: Int = 0): RequestCallback<BrokerArchiveDetailDto> =
        safeApiCall { secondary.getBrokerArchiveDetail(periodId, PAGE_SIZE, skip) }

    /**
     * A page of the agency's members from [cursor]: of one broker's ([brokerId]) or of all, with
     * [directOnly] those who joined through no broker.
     */
    suspend fun fetchMembers(
        cursor: Int = 0, query: String, brokerId: Int?, sort: DordeMexMembersSort, directOnly: Boolean,
    ): RequestCallback<DordeMexMembersDto> =
        safeApiCall { secondary.getMembers(PAGE_SIZE, cursor, query, brokerId, sort.wire, if (directOnly) false else null) }

    /** A page of the members of the broker [brokerId], as the agency sees them. */
    suspend fun fetchMembersPage(brokerId: Int, offset: Int, sort: DordeMexMembersSort, query: String = ""): RequestCallback<DordeMexMembersDto> =
        safeApiCall { secondary.getBrokerMembersOf(brokerId, PAGE_SIZE, offset, query, sort.wire) }

    suspend fun getBrokerDetail(brokerId: Int): RequestCallback<DordeMexBrokerDetailDto> =
        safeApiCall { secondary.getBrokerDetail(brokerId) }

    /**
     * A page of the archive of the period [periodId], of one broker's members or of all, of the
     * achieved members only or of all.
     */
    suspend fun getArchiveDetail(periodId: Int, offset: Int = 0, brokerId: Int?, achievedOnly: Boolean?): RequestCallback<DordeMexArchiveDetailDto> =
        safeApiCall { secondary.getArchiveDetail(periodId, PAGE_SIZE, offset, brokerId, achievedOnly) }

    /** The signed-in broker's archived periods, from [offset]. */
    suspend fun loadArchivePage(offset: Int): RequestCallback<BrokerArchiveListDto> =
        safeApiCall { secondary.getBrokerArchive(PAGE_SIZE, offset) }

    /** One member's figures in the archived period [periodId]. */
    suspend fun getMemberArchiveDetail(periodId: Int, memberUserId: Int): RequestCallback<DordeMexMemberArchiveDetailDto> =
        safeApiCall { secondary.getArchiveMemberDetail(periodId, memberUserId) }

    private fun confirmed(result: RequestCallback<DordeMexActionResponseDto>): RequestCallback<DordeMexActionResponseDto> =
        if (result is Success && !result.data.ok) FailedResult(ServerError(null)) else result

    companion object {
        /** Shared by every repository: one cache for the process. */
        val cache = AgencyCache()

        /** Rows asked for per page. */
        private const val PAGE_SIZE = 50
    }
}
