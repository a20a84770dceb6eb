/*
 * Forwards every member-state emission for the fragment's room to onMembers, suspending while
 * collecting.
 */
package app.voice.room

internal class LantaRenStateCollector(private val fragment: InviteSeatDialogFragment) {
    suspend fun collectState() {
        VoiceMemberCache.getMemberState(fragment.roomId).collect { fragment.onMembers(it) }
    }
}
