/*
 * Sends a request for a catalog item to the given cpId through the repository API and reports the
 * result in a centred short toast. On success the list is reloaded with loadCpList; unlike a
 * purchase, the profile cache is left alone.
 */
package app.shop

import android.view.Gravity
import android.widget.Toast
import com.solvifen.app.R
import com.solvifen.app.core.network.model.SendCpRequestRequestDto
import java.util.concurrent.CancellationException

internal suspend fun CpFragment.sendCpRequest(cpId: Int, catalogId: Int) {
    try {
        val cpRadioStation = viewModel
        // The body carries only catalogId; cpId goes to the API call as a separate argument.
        val request = SendCpRequestRequestDto(catalogId)
        val response = cpRadioStation.api.sendCpRequest(cpId, request)
        if (response.ok) {
            val context = requireContext()
            val successMessage = getString(R.string.toast_cp_request_send_success)
            val toast = Toast.makeText(context.applicationContext, successMessage, Toast.LENGTH_SHORT)
            toast.setGravity(Gravity.CENTER, 0, 0)
            toast.show()
            loadCpList()
        } else {
            val context2 = requireContext()
            // A rejected response with no error_key falls back to the generic error string.
            val errorKey = response.error_key ?: getString(R.string.error_unknown)
            val toast = Toast.makeText(context2.applicationContext, errorKey, Toast.LENGTH_SHORT)
            toast.setGravity(Gravity.CENTER, 0, 0)
            toast.show()
        }
    } catch (e: Exception) {
        // Cancellation is rethrown; other failures show their message only while the fragment
        // still has a context.
        if (e is CancellationException) {
            throw e
        }
        val context3 = context
        if (context3 != null) {
            val message = e.message ?: context3.getString(R.string.error_unknown)
            val toast = Toast.makeText(context3.applicationContext, message, Toast.LENGTH_SHORT)
            toast.setGravity(Gravity.CENTER, 0, 0)
            toast.show()
        }
    }
}
