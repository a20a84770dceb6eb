/*
 * Fetches the active withdrawal methods for a country and, if the dialog still shows that country,
 * installs them and can preselect a method by code. Submit stays disabled while the request runs.
 */
package app.withdraw

import android.widget.Toast
import kotlinx.coroutines.CancellationException

private suspend fun WithdrawAccountDialog.loadWithdrawMethodsByCountry(
    countryCode: String,
    selectedCode: String?,
    requestVersion: Int,
) {
        try {
            submitting = true
            updateSubmitButton()

            val response = repository.value.getMethodsByCountry(countryCode).items.filter {
                it.isActive == 1

            }

            // Drops stale responses if the view is gone or another country was picked meanwhile.
            // Codes compare case-insensitively, so "ke" matches "KE".
            if (
                binding != null &&
                selectedCountry?.countryCode
                    ?.equals(countryCode, ignoreCase = true) == true
            ) {
                methods = response
                if (!selectedCode.isNullOrBlank()) {
                    val method = response.find { candidate ->

                        candidate.methodCode.equals(selectedCode, ignoreCase = true)
                    }

                    // An unknown selectedCode leaves the methods loaded but nothing selected.
                    if (method != null) {
                        selectedMethod = method
                        updateMethodLabel()
                        pendingStatus = null
                        reloadMethod()
                    }

                }
            }

        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            context?.let {
                Toast.makeText(
                    it,
                    errorMessage(e),
                    Toast.LENGTH_LONG
                ).show()
            }

        } finally {
            // An older request that finishes after a newer one has started leaves submitting true,
            // so the newest request decides when the button is re-enabled.
            if (countryJobSeq == requestVersion) {
                submitting = false
                updateSubmitButton()
            }
        }

}
