/*
 * Suspending wrapper that runs the owner's loadInvitations in the calling coroutine.
 */
package app.invitation

internal class InvitationRefreshCoroutine(
    private val owner: InvitationViewModel
) {
    suspend fun run() {
        owner.loadInvitations()
    }
}
