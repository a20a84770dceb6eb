// Kept out for good (README, "Files kept out of the build"): MultiActionCoroutine's private arms of another version:
// the profile sheet's admin and seat-mute actions (SheetOwner, ProfileResult, Seat
// stand nowhere; their builders ViewModelActionTask and ListClickListener2 are kept out) and the agency invite calls
// (app.core.network.model.AgencyInvite*Dto stand nowhere); nothing calls them.
package app.voice.room

import app.agency.AgencyRepository
import app.core.network.model.AgencyInviteResolveRequestDto
import app.core.network.model.AgencyInviteResolveResponseDto
import app.core.network.model.AgencyInviteSendRequestDto
import app.core.network.model.AgencyInviteSendResponseDto
import app.network.ApiClient
import app.network.MiroLixApi
import app.voice.profile.InviteEvents
import app.voice.profile.ProfileResult
import app.voice.profile.Seat
import app.voice.profile.VoiceProfileTool

/**
 * Sets the admin flag on the server first. If that call throws, the cached profile is left
 * unchanged.
 */
private suspend fun SheetOwner.setAdminAndReveal(tool: VoiceProfileTool, isAdmin: Boolean): ProfileResult {
    ApiClient.api().setUserAdmin(roomId, userId, operatorId, isAdmin)
    // Keep the cached profile of the shown user in step with the new flag
    val profileKey = currentProfileKey()
    if (profileKey != null) {
        val cache = SheetOwner.profileCache
        // The read, copy and write happen under one lock so concurrent writers cannot interleave.
        // A missing entry is not created.
        synchronized(cache) {
            val profile = cache[profileKey]
            if (profile != null) {
                cache[profileKey] = profile.copy(is_admin = isAdmin)
            }
        }
    }
    return ProfileResult(toolType = tool)
}

/**
 * Mutes or unmutes the seat, then hands the returned seat list to the reload listener if one is
 * set.
 */
private suspend fun SheetOwner.loadMutedSeats(seat: Seat, shouldMute: Boolean): ProfileResult {
    val response = ApiClient.api().setSeatMuted(
        roomId = roomId,
        seatId = seat.index,
        targetUserId = operatorId,
        muted = shouldMute
    )
    InviteEvents.onSeatsReloaded?.invoke(roomId, response.seats)
    return ProfileResult(toolType = VoiceProfileTool.MIC)
}

private suspend fun AgencyRepository.resolveInvite(
    request: AgencyInviteResolveRequestDto,
    isBroker: Boolean
): AgencyInviteResolveResponseDto {
    // tertiary must be a MiroLixApi; any other type throws ClassCastException. The broker and
    // agency endpoints share one request type.
    val api = tertiary as MiroLixApi
    return if (isBroker) {
        api.resolveBrokerInviteTarget(request)
    } else {
        api.resolveAgencyInviteTarget(request)
    }
}

private suspend fun AgencyRepository.sendInvite(
    request: AgencyInviteSendRequestDto,
    isBroker: Boolean
): AgencyInviteSendResponseDto {
    // Uses the same cast as resolveInvite and the same broker/agency split.
    val api = tertiary as MiroLixApi
    return if (isBroker) {
        api.sendBrokerInvite(request)
    } else {
        api.sendAgencyInvite(request)
    }
}
