/*
 * Holds an agency search's query, results, progress flags, chosen agency and error message;
 * defaults describe an idle search.
 */
package app.mirolix

import com.solvifen.app.core.network.model.MiroLixAgencyDto

data class AgencyPickState(
    val query: String = "",
    val results: List<MiroLixAgencyDto> = emptyList(),
    val searching: Boolean = false,
    val searched: Boolean = false,
    val selected: MiroLixAgencyDto? = null,
    val error: String? = null
)
