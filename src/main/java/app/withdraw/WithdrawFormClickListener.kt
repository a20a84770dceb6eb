/*
 * Handles clicks in WithdrawAccountDialog, choosing behaviour by the action code given at
 * construction: 0 validates and submits the form, 1 dismisses the dialog, 2 opens a country picker
 * and any other code opens a method picker. Validation reads the dialog's selected country and
 * method, the loaded field definitions, and the editors and layouts keyed by fieldKey. Submission
 * and both pickers reply through WithdrawClickCallback with the matching action code, which writes
 * results back into the dialog.
 */
package app.withdraw

import android.view.View
import android.widget.Toast

import country.resolveWithdrawCountryCode
import country.resolveWithdrawCountryName

import util.asText

import java.util.Locale
import java.util.regex.Pattern

class WithdrawFormClickListener(
    private val fragment: WithdrawAccountDialog, private val action: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            0 -> {
                // Each failed check sets valid to false but checking continues, so all problems
                // are flagged at once instead of stopping at the first.
                var valid: Boolean
                if (fragment.selectedCountry == null) {
                    Toast.makeText(fragment.requireContext(), fragment.getString(2131890486), 0).show()
                    valid = false
                } else {
                    valid = true
                }
                if (fragment.selectedMethod == null) {
                    Toast.makeText(fragment.requireContext(), fragment.getString(2131890499), 0).show()
                    valid = false
                }
                val methodId = fragment.selectedMethod?.id
                val editors = fragment.editors
                // The loaded method fields must belong to the selected method
                if (methodId != null && (fragment.methodFieldsLoading || fragment.pendingStatus != methodId)) {
                    Toast.makeText(fragment.requireContext(), fragment.getString(2131890562), 0).show()
                    valid = false
                } else {
                    val holderName = fragment.binding!!.accountNameInput.text?.toString()?.trim()
                    if ((holderName ?: "").isBlank()) {
                        WithdrawAccountDialog.setFieldError(fragment.binding!!.accountNameLayout, true)
                        valid = false
                    }

                    // The number is checked after removing whatever accountNumberStripRegex
                    // matches; a blank result and a mismatch with accountNumberRegex each pick
                    // their own message.
                    val accountNumber = accountNumberStripRegex.replace(asText(fragment.binding!!.accountNumberInput.text), "")
                    val accountNumberError: Int? = if (accountNumber.isBlank()) {
                        2131890502
                    } else if (!accountNumberRegex.matches(accountNumber)) {
                        2131890501
                    } else {
                        null
                    }
                    if (accountNumberError != null) {
                        WithdrawAccountDialog.setFieldError(fragment.binding!!.accountNumberLayout, true)
                        Toast.makeText(fragment.requireContext(), fragment.getString(accountNumberError), 1).show()
                        valid = false
                    }

                    // Fields lacking an editor or a layout are skipped. A required blank field is
                    // flagged; an optional blank field or one without a regex passes; otherwise
                    // the whole normalized value must match the server regex.
                    for (field in fragment.fields) {
                        val editText = editors[field.fieldKey] ?: continue
                        val layout = fragment.layouts[field.fieldKey] ?: continue
                        val value = normalizeFieldValue(editText.text, field.inputType)
                        if (field.isRequired == 1 && value.isBlank()) {
                            WithdrawAccountDialog.setFieldError(layout, true)
                        } else {
                            val regex = field.validationRegex?.trim() ?: ""
                            if (value.isBlank() || regex.isBlank()) {
                                continue
                            }
                            try {
                                if (Pattern.compile(regex).matcher(value).matches()) {
                                    continue
                                }
                                WithdrawAccountDialog.setFieldError(layout, true)
                            } catch (e: Exception) {
                                // An invalid pattern from the server does not block the form
                                continue
                            }
                        }
                        // Reached only after a field was flagged, since every passing path
                        // continues first.
                        valid = false
                    }
                }

                if (valid) {
                    val country = fragment.selectedCountry
                    if (country != null) {
                        val method = fragment.selectedMethod
                        if (method != null) {
                            val holderName = fragment.binding!!.accountNameInput.text?.toString()?.trim() ?: ""
                            val accountNumber = accountNumberStripRegex.replace(asText(fragment.binding!!.accountNumberInput.text), "")
                            // Only non-blank values are sent, keyed by fieldKey; for example
                            // iban="DE12" and swift="" give {iban=DE12}, and if every value is
                            // blank the map becomes null.
                            val extraFields = fragment.fields.mapNotNull { field ->
                                val editText = editors[field.fieldKey] ?: return@mapNotNull null
                                val value = normalizeFieldValue(editText.text, field.inputType)
                                if (value.isBlank()) null else field.fieldKey to value
                            }.toMap().takeIf { it.isNotEmpty() }
                            // Locale.ROOT keeps the upper-casing independent of the device
                            // locale's case rules.
                            val countryCode = country.countryCode.uppercase(Locale.ROOT)
                            val methodCode = method.methodCode.uppercase(Locale.ROOT)
                            val isDefault = if (fragment.binding!!.defaultSwitch.isChecked) 1 else 0
                            val request = WithdrawAccountCreateRequestDto(countryCode, methodCode, holderName,
                                accountNumber, extraFields, isDefault)
                            fragment.hideKeyboard()
                            // Loading is switched on here and switched off by
                            // WithdrawClickCallback action 0 when the result arrives.
                            fragment.setLoadingFields(true)
                            val callback = WithdrawClickCallback(fragment, 0)
                            val accountId = fragment.editingAccount?.id
                            // An account being edited goes to onUpdateAccount when that handler is
                            // set; in every other case the request goes to onCreateAccount, and
                            // nothing is sent if that is null too.
                            if (accountId != null) {
                                val onUpdateAccount = fragment.onUpdateAccount
                                if (onUpdateAccount != null) {
                                    onUpdateAccount(accountId, request, callback)
                                    return
                                }
                            }
                            fragment.onCreateAccount?.invoke(request, callback)
                        }
                    }
                }
            }

            1 -> {
                fragment.dismiss()
            }

            // Ignored while countries are loading or none are known.
            2 -> if (!fragment.loadingCountries && !fragment.countries.isEmpty()) {
                fragment.hideKeyboard()
                val context = fragment.requireContext()
                val hasUserRegion = fragment.countries.any { it.inUserRegion == 1 }
                val options = fragment.countries.map { country ->
                    val code = country.countryCode.uppercase(Locale.ROOT)
                    val label = listOf(
                        resolveWithdrawCountryCode(country.countryCode),
                        resolveWithdrawCountryName(context, country)
                    ).filter { it.isNotBlank() }.joinToString(" ")
                    // Region labels appear only when at least one country has inUserRegion == 1;
                    // then each country gets one of two labels by that flag, otherwise none.
                    val regionLabel = if (!hasUserRegion) {
                        null
                    } else if (country.inUserRegion == 1) {
                        fragment.getString(2131890518)
                    } else {
                        fragment.getString(2131890517)
                    }
                    // The search text joins every non-null name variant and the code, so filtering
                    // can match any of them.
                    val searchText = listOfNotNull(
                        resolveWithdrawCountryName(context, country),
                        country.nameEn,
                        country.nameAr,
                        country.countryName,
                        country.countryCode
                    ).joinToString(" ")
                    OptionItem(code, label, regionLabel, searchText)
                }

                // The current selection is upper-cased to match the option ids built above.
                OptionPickerSheet().show(
                    fragment.childFragmentManager,
                    fragment.getString(2131890486),
                    options,
                    fragment.selectedCountry?.countryCode?.uppercase(Locale.ROOT),
                    true,
                    WithdrawClickCallback(fragment, 1)
                )
            }

            else -> if (fragment.selectedCountry == null) {
                Toast.makeText(fragment.requireContext(), fragment.getString(2131890654), 0).show()
            } else if (!fragment.submitting) {
                // While submitting the click does nothing; otherwise an empty method list gives a
                // toast instead of an empty picker.
                fragment.hideKeyboard()
                if (fragment.methods.isEmpty()) {
                    Toast.makeText(fragment.requireContext(), fragment.getString(2131890564), 0).show()
                } else {
                    // Ids are method ids as strings, which WithdrawClickCallback compares back
                    // against each method's id.
                    val options = fragment.methods.map { OptionItem(it.id.toString(), it.displayName, null, null) }
                    OptionPickerSheet().show(
                        fragment.childFragmentManager,
                        fragment.getString(2131890499),
                        options,
                        fragment.selectedMethod?.id?.toString(),
                        false,
                        WithdrawClickCallback(fragment, 2)
                    )
                }
            }
        }
    }
}
