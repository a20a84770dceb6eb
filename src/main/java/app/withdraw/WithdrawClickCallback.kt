/*
 * Applies results delivered to WithdrawAccountDialog, choosing behaviour by the action code given
 * at construction: 0 handles the outcome of saving an account, 1 applies a picked country, and any
 * other code applies a picked method. Each branch writes the dialog's shared selection and field
 * state directly.
 */
package app.withdraw

import android.widget.Toast

import java.util.concurrent.CancellationException

class WithdrawClickCallback(
    private val fragment: WithdrawAccountDialog, private val action: Int
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (action) {
            0 -> {
                val result = value as Result<*>
                // A null binding means the dialog's view is gone, so the result is dropped.
                if (fragment.binding != null) {
                    fragment.setLoadingFields(false)
                    if (result.isSuccess) {
                        fragment.dismiss()
                    }

                    val error = result.exceptionOrNull()
                    // Cancellation is not reported; other failures show their message, or a
                    // fallback string when it is null or blank.
                    if (error != null && error !is CancellationException) {
                        val message = error.message?.takeIf { !it.isBlank() } ?: fragment.getString(2131886604)
                        Toast.makeText(fragment.requireContext(), message, 1).show()
                    }
                }
            }

            1 -> {
                val option = value as OptionItem
                // Option ids are upper-cased country codes, so matching ignores case; an unmatched
                // id changes nothing.
                val country = fragment.countries.firstOrNull { it.countryCode.equals(option.id, ignoreCase = true) }
                if (country != null) {
                    fragment.selectedCountry = country
                    fragment.updateCountryLabel()
                    // A new country cancels any pending method reload and resets the method, field
                    // views and submit state before requesting its fields.
                    fragment.reloadMethodJob?.cancel(null)

                    fragment.selectedMethod = null
                    fragment.pendingStatus = null
                    fragment.updateMethodLabel()
                    fragment.binding!!.fieldsTitle.setVisibility(8)
                    fragment.binding!!.fieldsContainer.removeAllViews()
                    fragment.editors.clear()
                    fragment.layouts.clear()
                    fragment.fields = emptyList()
                    fragment.setSubmitting(false)
                    fragment.loadMethodFields(country.countryCode, null)
                }
            }

            else -> {
                val option = value as OptionItem
                val method = fragment.methods.firstOrNull { it.id.toString() == option.id }
                if (method != null) {
                    fragment.selectedMethod = method
                    fragment.pendingStatus = null
                    fragment.updateMethodLabel()
                    fragment.reloadMethod()
                }
            }
        }
    }
}
