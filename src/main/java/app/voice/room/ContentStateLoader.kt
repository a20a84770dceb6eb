/*
 * Runs the fetch function and hands the sheet either its result or, when it throws or returns
 * null, a ContentFailed built from the request.
 */
package app.voice.room

import content.ContentFailed
import content.ContentReady
import content.ContentState
import java.util.concurrent.CancellationException
import model.ContentRequest

/** Loads content for [ContentSheet] and shows a failure state when loading fails. */
class ContentStateLoader(
    private val fetch: suspend () -> ContentReady?,
    private val sheet: ContentSheet,
    private val request: ContentRequest,
) {
    suspend fun load() {
        val result: ContentReady? = try {
            fetch()
        } catch (e: CancellationException) {
            // Caught before the general Exception branch so cancelling the coroutine is not turned
            // into a failure state.
            throw e
        } catch (e: Exception) {
            null
        }
        val state: ContentState = result ?: ContentFailed(request)
        sheet.showState(state)
    }
}
