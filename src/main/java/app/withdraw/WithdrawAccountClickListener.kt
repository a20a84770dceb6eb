/*
 * Handles the withdraw account sheet's buttons and writes the choices back into the shared
 * WithdrawAccountDialog state. Choosing a country clears the method, fields, editors and field
 * views before its methods load, and choosing a method reloads only the fields. Saving reads that
 * state in order: country, then method, then the method's fields, then name and phone. It stops at
 * the first problem with a toast, or launches the save on the view's lifecycle.
 */
package app.withdraw

import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import app.country.countryCodeLabel
import app.country.countryName
import com.solvifen.app.R
import com.solvifen.app.core.network.model.WithdrawAccountCreateRequestDto
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

/**
 * Clicks of the withdraw account sheet, by [kind]: 0 saves the account, 1 closes the sheet, 2 picks
 * the country (its methods load next), 3 picks the method (its fields load next).
 */
class WithdrawAccountClickListener(
    private val dialog: WithdrawAccountDialog,
    private val kind: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        // Any kind other than 0, 1 or 2 opens the method picker.
        when (kind) {
            0 -> submit()
            1 -> dialog.dismiss()
            2 -> pickCountry()
            else -> pickMethod()
        }
    }

    private fun pickCountry() {
        val countries = dialog.countries
        if (countries.isEmpty()) return
        val context = dialog.requireContext()
        // The code label and the country name are joined by a space, and a blank part is dropped.
        val labels = countries.map { c ->
            listOf(countryCodeLabel(c.countryCode), countryName(context, c)).filter { it.isNotBlank() }.joinToString(" ")
        }
        AlertDialog.Builder(context)
            .setTitle(R.string.select_country)
            .setItems(labels.toTypedArray()) { _, which ->
                val country = countries[which]
                // Picking the same country again keeps its method and fields.
                if (country.countryCode == dialog.selectedCountry?.countryCode) return@setItems
                // Everything tied to the old country is reset here. Otherwise submit would still
                // check and send the previous method's fields, which it reads from dialog.fields
                // and dialog.editors.
                dialog.selectedCountry = country
                dialog.selectedMethod = null
                dialog.methods = emptyList()
                dialog.fields = emptyList()
                dialog.editors.clear()
                dialog.layouts.clear()
                dialog.binding?.fieldsContainer?.removeAllViews()
                dialog.updateCountryLabel()
                dialog.updateMethodLabel()
                dialog.loadMethodFields(country.countryCode, null)
            }
            .show()
    }

    private fun pickMethod() {
        val methods = dialog.methods
        // Methods stay empty until a country's methods have loaded, so either case asks for a
        // country first.
        if (dialog.selectedCountry == null || methods.isEmpty()) {
            Toast.makeText(dialog.requireContext(), R.string.select_country, Toast.LENGTH_SHORT).show()
            return
        }
        AlertDialog.Builder(dialog.requireContext())
            .setTitle(R.string.select_withdrawal_method)
            .setItems(methods.map { it.displayName }.toTypedArray()) { _, which ->
                val method = methods[which]
                // Choosing the current method again returns early, so the fields already typed are
                // kept.
                if (method.id == dialog.selectedMethod?.id) return@setItems
                dialog.selectedMethod = method
                dialog.updateMethodLabel()
                dialog.reloadFields()
            }
            .show()
    }

    private fun submit() {
        val binding = dialog.binding ?: return
        val store = dialog.listener ?: return
        val context = dialog.requireContext()
        val country = dialog.selectedCountry
        val method = dialog.selectedMethod
        if (country == null) {
            Toast.makeText(context, R.string.select_country, Toast.LENGTH_SHORT).show()
            return
        }
        if (method == null) {
            Toast.makeText(context, R.string.select_withdrawal_method, Toast.LENGTH_SHORT).show()
            return
        }
        val fullName = binding.fullNameInput.text?.toString()?.trim().orEmpty()
        val phone = binding.phoneInput.text?.toString()?.trim().orEmpty()
        val extra = LinkedHashMap<String, Any>()
        // Fields are checked in their list order, and the first bad one stops the save. For
        // example, pattern "\d+" with value "12a" does not match, so the field is bad.
        for (field in dialog.fields) {
            val value = dialog.editors[field.fieldKey]?.text?.toString()?.trim().orEmpty()
            val regex = field.validationRegex?.takeIf { it.isNotBlank() }
            // A required field must be filled, and a filled field must match its pattern (a pattern
            // that does not parse checks nothing).
            val bad = (field.isRequired == 1 && value.isEmpty()) ||
                (value.isNotEmpty() && regex != null && runCatching { !Regex(regex).matches(value) }.getOrDefault(false))
            // Each checked field's highlight is set or cleared, so an error fixed since the last
            // try is un-highlighted.
            dialog.layouts[field.fieldKey]?.let { dialog.setHighlighted(it, bad) }
            if (bad) {
                Toast.makeText(context, dialog.getString(R.string.withdraw_account_field_required, field.label), Toast.LENGTH_SHORT).show()
                return
            }
            // Empty optional values are left out of the request, and an empty map is sent as null.
            if (value.isNotEmpty()) extra[field.fieldKey] = value
        }
        // Name and phone are checked only after all the extra fields pass. The toast names the
        // empty input by its hint, full name first.
        if (fullName.isEmpty() || phone.isEmpty()) {
            val missing = if (fullName.isEmpty()) binding.fullNameInput.hint else binding.phoneInput.hint
            Toast.makeText(context, dialog.getString(R.string.withdraw_account_field_required, missing ?: ""), Toast.LENGTH_SHORT).show()
            return
        }
        val request = WithdrawAccountCreateRequestDto(
            countryCode = country.countryCode,
            methodCode = method.methodCode,
            fullName = fullName,
            phone = phone,
            extraFields = extra.ifEmpty { null },
            isDefault = if (binding.defaultSwitch.isChecked) 1 else 0,
        )
        dialog.hideKeyboard()
        dialog.setSubmitting(true)
        dialog.viewLifecycleOwner.lifecycleScope.launch {
            try {
                // The store receives the edited account's id, or null when the sheet has no
                // account.
                val id = store.saveAccount(dialog.account?.id, request)
                dialog.onSaved?.invoke(id)
                dialog.dismiss()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // The toast shows only while the dialog still has a context.
                dialog.context?.let { Toast.makeText(it, dialog.errorMessage(e), Toast.LENGTH_SHORT).show() }
            } finally {
                dialog.setSubmitting(false)
            }
        }
    }
}
