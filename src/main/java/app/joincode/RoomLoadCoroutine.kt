/*
 * Runs tryJoin with no code as a coroutine body and passes HTTP failures to the dialog's state
 * handling. Cancellation is rethrown.
 */
package app.joincode

import app.cybeza.RoomJoinHelper
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope

class RoomLoadCoroutine(
    private val service: RoomService,
    private val dialog: CodeEntryDialog
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            service.tryJoin(null)
        } catch (e: CancellationException) {
            throw e
        } catch (e: retrofit2.HttpException) {
            // This is ignored while a submit is running or when x() returns false.
            if (!dialog.submitting && dialog.x()) {
                CodeEntryDialog.handleState(dialog, RoomJoinHelper.toRoomError(e), false)
            }
        } catch (e: Exception) {
            // Other failures leave the dialog unchanged.
        }
    }
}
