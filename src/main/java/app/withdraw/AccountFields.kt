package app.withdraw

import com.solvifen.app.core.network.model.WithdrawAccountDto
import com.solvifen.app.core.network.model.WithdrawMethodFieldDto
import java.util.Locale

/**
 * Key and label of each of the method's [fields] that [account] fills in, in the method's field
 * order.
 */
internal fun fieldLabels(account: WithdrawAccountDto, fields: List<*>): List<Pair<String, String>> =
    fields.filterIsInstance<WithdrawMethodFieldDto>()
        .sortedBy { it.sortOrder }
        .filter { account.extraFields.valueOrEmpty(it.fieldKey).isNotEmpty() }
        .map { it.fieldKey to it.label }

/**
 * Labels of the method's required [fields] that [account] leaves empty, in the method's field
 * order; a field without a label is named by [fallbackLabel].
 */
internal fun missingFields(account: WithdrawAccountDto, fields: List<*>, fallbackLabel: String): List<String> =
    fields.filterIsInstance<WithdrawMethodFieldDto>()
        .sortedBy { it.sortOrder }
        .filter { it.isRequired == 1 && account.extraFields.valueOrEmpty(it.fieldKey).isEmpty() }
        .map { it.label.trim().ifEmpty { fallbackLabel } }

/** The value stored under [key] as trimmed text; empty when absent. */
internal fun Map<String, Any>?.valueOrEmpty(key: String): String =
    this?.get(key)?.toString()?.trim().orEmpty()

/** The flag emoji of a two-letter country code ("NG" gives the Nigerian flag); empty otherwise. */
internal fun String.countryFlag(): String {
    val code = trim().uppercase(Locale.US)
    if (code.length != 2 || !code.all { it in 'A'..'Z' }) return ""
    return code.map { String(Character.toChars(0x1F1E6 + (it - 'A'))) }.joinToString("")
}
