package agency2

import com.solvifen.app.feature.dordemex.ui.entry.DordeMexEntryActivity
import app.agency.archive.EarningsCallback

/** Collects the view model's entry state into a collector bound to the activity. */
internal class LoadAgencyCoroutine(private val activity: DordeMexEntryActivity) {

    /**
     * This never returns while the flow keeps emitting. Cancelling the calling scope is what stops
     * collection.
     */
    suspend fun load() {
        val initialTab = DordeMexEntryActivity.initialTab
        val entryActivity = activity
        val viewModel = entryActivity.viewModel
        // Kind 9 selects how EarningsCallback handles each entry state.
        val collector = EarningsCallback(entryActivity, 9)
        viewModel.stateFlow.collect(collector)
    }
}
