package app.voice.room

internal class LantaRenStateCollector(private val viewModel: InviteSeatDialogFragment) {
    suspend fun collectState() {
        // Suspends for as long as the member-state flow keeps emitting.
        VoiceMemberCache.getMemberState(viewModel.roomId).collect { viewModel.onMembers(it) }
    }
}
