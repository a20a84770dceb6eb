package app.labels

import com.solvifen.app.core.network.model.WithdrawAccountDto
import com.solvifen.app.core.network.model.WithdrawMethodFieldDto
import java.util.Locale

/** Display texts of a saved withdraw account: method and country names, filled-in fields. */
object WithdrawLabels {

    /** The name of the method [code] (trimmed, upper-cased with Locale.US); the code itself when none. */
    fun methodLabel(methodNames: Map<String, String>, code: String): String = label(methodNames, code)

    /** The name of the country [code] (trimmed, upper-cased with Locale.US); the code itself when none. */
    fun countryLabel(countryNames: Map<String, String>, code: String): String = label(countryNames, code)

    /**
     * Label and value of each of the method's [fields] that [account] fills in, in the method's
     * field order; fields left blank are skipped.
     */
    fun fieldRows(account: WithdrawAccountDto, fields: List<*>): List<Pair<String, String>> =
        fields.filterIsInstance<WithdrawMethodFieldDto>()
            .sortedBy { it.sortOrder }
            .mapNotNull { field ->
                val value = account.extraFields?.get(field.fieldKey)?.toString()?.trim().orEmpty()
                if (value.isEmpty()) null else field.label to value
            }

    private fun label(names: Map<String, String>, code: String): String {
        val key = code.trim().uppercase(Locale.US)
        return names[key].orEmpty().ifBlank { key }
    }
}
