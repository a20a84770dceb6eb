/*
 * Sends family requests through a Retrofit service built from the given context and reduces each
 * response to an ok flag or id plus an error key. Most methods are a single call. updateFamily
 * chains the info update, the join-type update and a detail read. fetchMyFamilyState also writes
 * the result to FamilyStateCache and DebugFlags, keyed by the session user id from loadUserId.
 * Errors thrown by the service reach the caller, except in the final detail read of updateFamily.
 */
package app.family

import android.content.Context
import app.debug.DebugFlags
import app.network.ApiClient
import app.network.FamilyApi as FamilyService
import app.session2.UserSession2
import cache.FamilyStateCache
import com.solvifen.app.core.network.model.CreateFamilyRequestDto
import com.solvifen.app.core.network.model.FamilyMyStateResponseDto
import com.solvifen.app.core.network.model.FamilyUpdateRequest
import com.solvifen.app.core.network.model.UpdateFamilyInfoRequestDto
import com.solvifen.app.core.network.model.LantaRenDto

/**
 * REST facade for family endpoints. Wraps the family service and turns the
 * generic responses into pairs (`Pair(ok, errorKey)`) so callers don't have
 * to read the response objects themselves.
 */
internal class FamilyApi(val context: Context) {

    /**
     * Built once per FamilyApi instance, so every method below shares the same service object.
     */
    val api = ApiClient.retrofit(context).create(FamilyService::class.java)

    // ── Family CRUD ──────────────────────────────────────────────────────────

    /** Returns (familyId, errorKey). familyId is 0 on failure. */
    suspend fun createFamily(
        userId: Int,
        name: String,
        description: String?,
        announcement: String?,
    ): Pair<Int, String?> {
        val r = api.createFamily(CreateFamilyRequestDto(name, description, announcement, null, userId))
        // A successful response without family_id also yields 0, so callers can tell it from a
        // failure only by the null error key.
        return if (r.ok) Pair(r.family_id ?: 0, null) else Pair(0, r.error_key)
    }

    suspend fun fetchMyFamilyState(): FamilyMyStateResponseDto {
        val state = api.getMyFamilyState()
        // Caching happens before returning, so code that reads FamilyStateCache after this call
        // sees the state just fetched.
        cacheMyState(state)
        return state
    }

    suspend fun updateFamilyInfo(
        familyId: Int,
        name: String?,
        description: String?,
        announcement: String?,
    ): Pair<Boolean?, String?> {
        // A null name is sent as an empty string, while a null description or announcement is
        // passed through as null.
        val content = UpdateFamilyInfoRequestDto(name.orEmpty(), description, announcement, null)
        val r = api.updateFamilyInfo(familyId, content)
        return Pair(r.ok, r.error_key)
    }

    /**
     * Saves the family edit form: name, logo and notice through the info update, then the join
     * type; stops at the first refusal. The family's detail is read back after both succeed.
     */
    suspend fun updateFamily(request: FamilyUpdateRequest): FamilyUpdateResult {
        val info = api.updateFamilyInfo(
            request.family_id,
            UpdateFamilyInfoRequestDto(request.name, request.logo, request.notice, null),
        )
        // Returning here skips the join-type call, so a refused info update leaves the join type
        // unchanged.
        if (!info.ok) return FamilyUpdateResult(false, info.error_key, null)
        val joinType = api.setFamilyRequestType(request.family_id, request.join_type)
        if (!joinType.ok) return FamilyUpdateResult(false, joinType.error_key, null)
        // A failed detail read still reports success, with a null detail, because both writes have
        // already been applied.
        val detail = runCatching { api.getFamilyDetail(request.family_id) }.getOrNull()
        return FamilyUpdateResult(true, null, detail)
    }

    suspend fun disbandFamily(familyId: Int): Pair<Boolean?, String?> {
        val r = api.disbandFamily(familyId)
        return Pair(r.ok, r.error_key)
    }

    suspend fun leaveFamily(familyId: Int): Pair<Boolean?, String?> {
        val r = api.leaveFamily(familyId)
        return Pair(r.ok, r.error_key)
    }

    suspend fun transferOwnership(familyId: Int, targetUserId: Int): Pair<Boolean?, String?> {
        val r = api.transferFamilyOwnership(familyId, targetUserId)
        return Pair(r.ok, r.error_key)
    }

    // ── Membership / requests ────────────────────────────────────────────────

    suspend fun setMemberMuted(familyId: Int, targetUserId: Int, muted: Boolean): Pair<Boolean?, String?> {
        // Maps muted to status 1 and unmuted to status 0 for the server call below.
        val status = if (muted) 1 else 0
        val r = api.setFamilyAdmin(familyId, targetUserId, status)
        return Pair(r.ok, r.error_key)
    }

    suspend fun kickMember(familyId: Int, targetUserId: Int): Pair<Boolean?, String?> {
        val r = api.kickFamilyMember(familyId, targetUserId)
        return Pair(r.ok, r.error_key)
    }

    suspend fun approveJoinRequest(familyId: Int, requestId: Int): Pair<Boolean?, String?> {
        val r = api.approveJoinRequest(familyId, requestId)
        return Pair(r.ok, r.error_key)
    }

    suspend fun rejectJoinRequest(familyId: Int, requestId: Int): Pair<Boolean?, String?> {
        val r = api.rejectJoinRequest(familyId, requestId)
        return Pair(r.ok, r.error_key)
    }

    suspend fun setFamilyRequestType(familyId: Int, requestType: Int): Pair<Boolean?, String?> {
        val r = api.setFamilyRequestType(familyId, requestType)
        return Pair(r.ok, r.error_key)
    }

    // ── Internal helpers ─────────────────────────────────────────────────────

    fun loadUserId(): Int = UserSession2.getUserId(context) ?: 0

    /** Caches the membership state of the signed-in user in memory and persists it. */
    fun cacheMyState(state: FamilyMyStateResponseDto) {
        val userId = loadUserId()
        if (userId <= 0) return
        // For example, "active_member" with family_id 12 stores 12, but a state not starting with
        // "active_" stores 0 whatever family_id holds.
        val familyId =
            if (state.membership_state.startsWith("active_") && state.family_id >= 0) state.family_id else 0
        FamilyStateCache.cachedFamilyState =
            MembershipCheckResult(
                userId = userId,
                familyId = familyId,
                membershipState = state.membership_state.ifBlank { "no_family" },
                pendingCreateFamilyId = state.pending_create_family_id,
                pendingJoinFamilyId = state.pending_join_family_id,
                pendingJoinRequestId = state.pending_join_request_id,
                checkedAtMs = System.currentTimeMillis(),
            )
        DebugFlags.updateCache(context, userId, state)
    }

    suspend fun getActiveVoiceRooms(familyId: Int, page: Int): List<LantaRenDto> {
        val dtos = api.getFamilyRooms(familyId, page)
        // Only rooms with at least one listener are kept, so the returned list can be shorter than
        // the page the server sent.
        return dtos.filter { it.current_audience > 0 }
    }

}
