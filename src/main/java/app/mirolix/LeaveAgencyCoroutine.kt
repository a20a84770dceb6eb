/*
 * Sends the agency request built from the agency's agent code while the shared state shows
 * joining, then refreshes status without a loading indicator and resets the status holder. HTTP
 * errors reach handleJoinError with the body's detail text when one is present. Other failures
 * pass null, and cancellation is rethrown.
 */
package app.mirolix

import com.solvifen.app.core.network.model.MiroLixAgencyDto
import com.solvifen.app.core.network.model.MiroLixJoinRequestDto
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.update
import org.json.JSONObject
import retrofit2.HttpException

suspend fun MiroLixViewModel.leaveAgency(agency: MiroLixAgencyDto) {
    val flow = stateMutable

    flow.update { it.copy(joining = true) }
    try {
        this.repository.api.joinMiroLix(MiroLixJoinRequestDto(agency.agentCode))
        refreshStatus(showLoading = false).join()
        this.statusState.reset()
    } catch (e: HttpException) {
        var errorMessage: String? = null
        // Any parse failure in here is swallowed, so a malformed body still reaches
        // handleJoinError with null.
        try {
            val body = e.response()?.errorBody()?.string()
                ?.takeIf { !it.isBlank() }
            val item = body?.let {
                val detail = JSONObject(it).optString("detail", "").trim()
                detail.takeUnless { text -> text.isBlank() }
            }
            if (item != null) {
                errorMessage = item
            }
        } catch (_: Exception) { }
        this.handleJoinError(errorMessage)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        this.handleJoinError(null)
    } finally {
        flow.update { it.copy(joining = false) }
    }
}
