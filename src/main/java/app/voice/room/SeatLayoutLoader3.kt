/*
 * Fetches seat data through ApiClient's setSeatMuted call and passes its seats to the presenter;
 * any failure becomes a toast instead.
 */
package app.voice.room

import com.solvifen.app.R
import app.network.ApiClient
import kotlin.coroutines.cancellation.CancellationException

suspend fun loadSeatLayout(
    showId: Int,
    screenId: Int,
    sectionId: Int,
    forceRefresh: Boolean,
    presenter: VoiceSeatController
) {
    try {
        val data = ApiClient.service().setSeatMuted(showId, screenId, sectionId, forceRefresh)
        // Reached only when the call returns normally; any exception skips this update, so the
        // presenter's seats stay unchanged.
        presenter.onSeatsUpdated(data.seats)
    } catch (e: retrofit2.HttpException) {
        // A 403 response gets its own message, every other HTTP error the generic one
        if (e.code() == 403) {
            presenter.showToast(presenter.activity.getString(R.string.voice_no_permission))
        } else {
            presenter.showToast(presenter.activity.getString(R.string.voice_load_failed))
        }
    } catch (e: CancellationException) {
        // Cancellation is rethrown ahead of the general Exception catch, which would otherwise
        // swallow it and show a load-failed toast.
        throw e
    } catch (e: Exception) {
        presenter.showToast(presenter.activity.getString(R.string.voice_load_failed))
    }
}
