/*
 * Loads the input fields for a withdrawal method and rebuilds the dialog's field views from them.
 * Old inputs are cleared first, and the sorted response is applied only while the dialog is bound
 * and the same method is still selected. pendingStatus records the method whose fields are shown.
 */
package app.withdraw

import android.view.View
import android.widget.Toast
import app.voice.display.SortKeyComparator
import kotlinx.coroutines.CancellationException

private suspend fun WithdrawAccountDialog.loadWithdrawMethods(methodCode: Int, requestVersion: Int) {
        try {
            setFieldsLoading(true)
            binding?.let {
                it.emptyText.visibility = View.GONE
                it.fieldsContainer.removeAllViews()
                inputs.clear()
                textInputLayouts.clear()
            }
            fields = emptyList()
            // Cleared before the request, so a failed or stale load leaves no method marked as
            // loaded.
            pendingStatus = null

            val response = repository.value.api.getMethodFields(methodCode)
            val loadedFields = response.items.sortedWith(SortKeyComparator(3))
            if (
                binding != null &&
                selectedMethod?.id == methodCode
            ) {
                fields = loadedFields
                pendingStatus = methodCode
                binding?.let {
                    // If the method has no fields, the empty-state text is shown instead of an
                    // empty container.
                    it.emptyText.visibility =
                        if (fields.isEmpty()) View.VISIBLE else View.GONE
                }

                buildFields(fields)
            }

        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // Errors for a method that is no longer selected, or for an unbound dialog, are
            // dropped without a toast.
            if (binding != null && selectedMethod?.id == methodCode) {
                context?.let {
                    Toast.makeText(
                        it,
                        errorMessage(e),
                        Toast.LENGTH_LONG
                    ).show()
                }
            }

        } finally {
            // Only the request whose version matches methodJobSeq turns the loading indicator off.
            if (requestVersion == methodJobSeq) {
                setFieldsLoading(false)
            }
        }

}
