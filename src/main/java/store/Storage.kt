package store

import app.profile.relations.RelationsViewModel
import app.realtime.PresenceManager
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * The relations list's live presence: each presence map PresenceManager publishes (the list's users
 * are its "profile_relations_" scope) updates the loaded users' online dots, then reaches the
 * collector. The view model collects it for as long as it lives.
 */
class Storage(private val viewModel: RelationsViewModel) : Flow<Unit> {
    override suspend fun collect(collector: FlowCollector<Unit>) {
        PresenceManager.presenceState.collect { presence ->
            viewModel.applyLivePresence(presence)
            collector.emit(Unit)
        }
    }
}
