/*
 * Loads withdrawal countries into the dialog, keeping only entries whose isActive is 1 and
 * clearing any previously loaded methods. An existing account has its selection restored
 * afterwards. A failure shows a long toast if a context is still available, and the loading flag
 * is always reset.
 */
package app.withdraw

import android.widget.Toast
import kotlinx.coroutines.CancellationException

private suspend fun WithdrawAccountDialog.loadWithdrawCountries() {
        try {
            setCountriesLoading(true)
            val response = repository.value.api.getCountries()
            countries = response.items.filter { it.isActive == 1 }
            methods = emptyList()

            if (account != null) {
                restoreSelection()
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
            setCountriesLoading(false)
        }

}
